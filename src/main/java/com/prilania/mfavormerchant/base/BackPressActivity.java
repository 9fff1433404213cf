/*
 * Sends the hardware back key to goBack whenever a DelegateFragment is attached, so fragments are
 * popped one at a time. Other keys, or back with no such fragment, get the default handling.
 */
package com.prilania.mfavormerchant.base;

import android.view.KeyEvent;

public abstract class BackPressActivity<T extends IDelegate> extends DelegateActivity<T> {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.getCurrentFragment() != null) {
            this.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
