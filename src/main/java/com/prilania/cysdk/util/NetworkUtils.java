/*
 * Reports whether the device has a connected active network, and returns false when the context,
 * the connectivity service or the active network is missing.
 */
package com.prilania.cysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		// Each missing piece is logged before false is returned.
		if (context == null) {
			LogUtils.info("", "CommonUtils-isWap_context null");
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			LogUtils.info("", "CommonUtils-isWap_ConnectivityManager null");
			return false;
		}
		// 网络连接信息类
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			LogUtils.info("", "CommonUtils-isWap_networkInfo null");
			return false;
		}
		// 判断网络是否可用
		return networkInfo.isConnected();
	}
}
