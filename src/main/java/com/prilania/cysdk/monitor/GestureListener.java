package com.prilania.cysdk.monitor;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prilania.cysdk.beans.GestureType;
import com.prilania.cysdk.core.SdkConfig;

/**
 * 手势监听器
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Each gesture overwrites the shared last gesture with its code, so only the latest gesture
	 * survives.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		SdkConfig.getInstance().setLastGesture(GestureType.LONG_PRESS.getCode());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		reportSlideDirection(e1, e2);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		SdkConfig.getInstance().setLastGesture(GestureType.DOWN.getCode());
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		reportSlideDirection(e1, e2);
		return true;
	}

	/**
	 * Horizontal then vertical direction is written, so a diagonal move ends recording the
	 * vertical one. Equal coordinates on an axis leave the last gesture unchanged for that axis.
	 */
	private void reportSlideDirection(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			SdkConfig.getInstance().setLastGesture(GestureType.RIGHT_SLIDE.getCode());
		} else if (e2.getX() < e1.getX()) {
			SdkConfig.getInstance().setLastGesture(GestureType.LEFT_SLIDE.getCode());
		}
		if (e2.getY() > e1.getY()) {
			SdkConfig.getInstance().setLastGesture(GestureType.DOWN_SLIDE.getCode());
		} else if (e2.getY() < e1.getY()) {
			SdkConfig.getInstance().setLastGesture(GestureType.UP_SLIDE.getCode());
		}
	}

}
