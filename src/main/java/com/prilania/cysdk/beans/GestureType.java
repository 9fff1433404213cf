package com.prilania.cysdk.beans;

/**
 * Each gesture carries a fixed numeric code; keep codes unique and stable.
 */
public enum GestureType {
	DOWN(1), //按下
	LONG_PRESS(2), //长按
	UP_SLIDE(3), //上滑
	DOWN_SLIDE(4),//下滑
	LEFT_SLIDE(5),//左滑
	RIGHT_SLIDE(6);//右滑


	private int code;


	private  GestureType(int code){
		this.code = code;
	}


	public int getCode() {
		return code;
	}

}
