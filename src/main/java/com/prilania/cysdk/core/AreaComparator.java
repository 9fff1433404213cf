package com.prilania.cysdk.core;

import android.view.View;

import java.util.Comparator;

/**
 * The Class AreaComparator.
 */
public class AreaComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareArea((View) obj1, (View) obj2);
	}

	/**
	 * Compare area.
	 *
	 * @param obj1 the obj1
	 * @param obj2 the obj2
	 * @return the int
	 */
	public int compareArea(View obj1, View obj2) {
		int area2 =  obj2.getWidth() * obj2.getHeight();
		int area1 = obj1.getWidth() * obj1.getHeight();
		return  area2 - area1;
	}
}
