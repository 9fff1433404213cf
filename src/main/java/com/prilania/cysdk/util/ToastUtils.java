/*
 * Shows a message in a long, vertically centred toast using the SDK's own tip layout, through a
 * lazily created shared instance.
 */
package com.prilania.cysdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.cysdk.support.ResourceUtil;

public class ToastUtils {
	private static ToastUtils instance;
	private Toast toast;

	private ToastUtils(){

	}

	public static ToastUtils getInstance(){
		if(instance==null){
			instance = new ToastUtils();
		}

		return instance;
	}

	public void showMessage(Context context, ViewGroup container, String message){
		View root = ResourceUtil.getLayout("dialog_msg_tip",container, false);
		// tv_msg_content must be a TextView inside the dialog_msg_tip layout, since the result is
		// used as one.
		TextView tv = root.findViewById(ResourceUtil.getId("tv_msg_content"));
		tv.setText(message);
		// A new Toast is built on each call and replaces the stored one.
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(root);
		toast.show();
	}
}
