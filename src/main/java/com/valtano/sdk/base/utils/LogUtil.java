package com.valtano.sdk.base.utils;

import android.util.Log;

/**
 * Routes each level to the listener when one is set, otherwise to android.util.Log with the same
 * tag.
 */
public class LogUtil {

	/**
	 * Nothing in this class assigns it, so as shown every call goes to android.util.Log.
	 */
	private static LogListener listener;

	public static void debug(String tag, String msg) {
		if (listener == null) {
			Log.d(tag, msg);
		} else {
			listener.debug(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (listener == null) {
			Log.i(tag, msg);
		} else {
			listener.info(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (listener == null) {
			Log.e(tag, msg);
		} else {
			listener.error(tag, msg);
		}
	}
}
