/*
 * Parcelable creator that rebuilds ScreenshotParcelable objects from a Parcel and allocates arrays
 * of that type.
 */
package com.prilania.cysdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotParcelableCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return parse(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	/**
	 * The ScreenshotParcelable constructor decides the read order, which has to match how the
	 * object was written.
	 */
	public ScreenshotParcelable parse(Parcel in) {
		return new ScreenshotParcelable(in);
	}

	public ScreenshotParcelable[] createArray(int size) {

		// Elements start as null, as Parcelable.Creator arrays are expected to.
		return new ScreenshotParcelable[size];
	}

}
