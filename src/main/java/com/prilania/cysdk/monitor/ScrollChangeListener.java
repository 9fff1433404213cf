/*
 * Scroll-change listener for a hooked view group; its constructor and its callback both do
 * nothing.
 */
package com.prilania.cysdk.monitor;

import android.view.ViewTreeObserver;

import com.prilania.cysdk.core.HookedViewGroup;

public class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

    public ScrollChangeListener(HookedViewGroup viewGroup){
    }

    @Override
    public void onScrollChanged() {
    }

}
