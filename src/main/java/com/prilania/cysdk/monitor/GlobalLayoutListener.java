package com.prilania.cysdk.monitor;

import android.view.ViewTreeObserver;

import com.prilania.cysdk.core.HookedViewGroup;

/**
 * Accepts the hooked view group but currently does nothing on layout.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public GlobalLayoutListener(HookedViewGroup viewGroup) {
    }

    @Override
    public void onGlobalLayout() {
    }

}
