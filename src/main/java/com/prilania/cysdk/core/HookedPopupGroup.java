/*
 * Popup-window variant of HookedViewGroup, whose constructor checks for this type below API M; it
 * adds no behaviour of its own.
 */
package com.prilania.cysdk.core;

import android.content.Context;
import android.view.ViewGroup;

public class HookedPopupGroup extends HookedViewGroup {

    HookedPopupGroup(Context context, ViewGroup group, String groupName) {
        super(context, group, groupName);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
