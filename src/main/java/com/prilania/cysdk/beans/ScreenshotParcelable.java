package com.prilania.cysdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node's screenshot area on the screen (left, top, width, height in pixels, as strings).
 */
public class ScreenshotParcelable implements Parcelable {

	public static final ScreenshotParcelableCreator CREATOR = new ScreenshotParcelableCreator();

	public String left;
	public String top;
	public String width;
	public String height;

	public ScreenshotParcelable() {
	}

	/**
	 * Reads the four strings in the same order writeToParcel writes them. Changing one order
	 * without the other swaps the fields.
	 */
	public ScreenshotParcelable(Parcel in) {
		left = in.readString();
		top = in.readString();
		width = in.readString();
		height = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(left);
		dest.writeString(top);
		dest.writeString(width);
		dest.writeString(height);
	}
}
