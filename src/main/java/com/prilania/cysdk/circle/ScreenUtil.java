package com.prilania.cysdk.circle;

import android.content.res.Resources;

/**
 * The screen's density scale and size in pixels.
 */
public class ScreenUtil {

	/**
	 * System resources give the whole display's metrics, not a window's, and need no context.
	 */
	public static double getScale() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
