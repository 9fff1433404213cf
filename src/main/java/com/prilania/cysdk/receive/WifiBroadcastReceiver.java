/*
 * Reacts to a connectivity broadcast by refreshing the network type held in DeviceInfo and
 * toggling SdkConfig.enableEventLog. Event logging is switched off first. It is switched back on
 * only when a mobile or Wi-Fi connection is up, and at that point a HistoryLogUploadTask is queued
 * on TaskExecutor to send stored logs.
 */
package com.prilania.cysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.task.HistoryLogUploadTask;
import com.prilania.cysdk.util.LogUtils;

/**
 * WiFi连接状态的广播
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// When SdkConfig.isUploadLogInStart is false, the network type is detected here and again
		// in whichever branch below runs, so it is read twice on those broadcasts.
		if (!SdkConfig.isUploadLogInStart) {
			DeviceInfo.getInstance().detectNetworkType(context);
		}

		// Cleared before any check, so every path except a live mobile or Wi-Fi connection ends
		// with event logging off.
		SdkConfig.enableEventLog = false;

		// 检测网络情况
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 检测移动网络
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 检测无线网络
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Devices lacking both a mobile and a Wi-Fi network info return here with event logging
		// left disabled; a missing one counts as not connected.
		if (mobNetInfo == null && wifiNetInfo == null) {
			return;
		}
		boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

		LogUtils.info("", "================== 网络状态变化 -----"
				+ "mobNetInfo.isAvailable()  = " + (mobNetInfo != null && mobNetInfo.isAvailable())
				+ "------------" + "mobNetInfo.isConnected() = "
				+ mobConnected);

		// 有网络处于连接状态
		if (mobConnected || wifiConnected) {
			LogUtils.info(
					"",
					"================== 连接到网络 "
							+ (mobConnected ? "移动网络连接" : "")
							+ (wifiConnected ? "无线网络连接" : "")
							+ " ------ConstFile.isUploadLogInStart = "
							+ SdkConfig.isUploadLogInStart);

			LogUtils.info("", "========================网络连接时，上报历史日志");

			// The upload task is built with true and queued before enableEventLog is set back to
			// true.
			TaskExecutor.execute(new HistoryLogUploadTask(true));
			
			SdkConfig.enableEventLog = true;

			DeviceInfo.getInstance().detectNetworkType(context);

		} else if (!mobConnected && !wifiConnected) {
			// With neither connection up, the network type is still refreshed, but event logging
			// stays off.
			DeviceInfo.getInstance().detectNetworkType(context);

		} else if (mobConnected && !wifiConnected) {
			DeviceInfo.getInstance().detectNetworkType(context);

		}
	}
}
