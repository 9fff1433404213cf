/*
 * Supplies only a layout id; inflation, view lookup and every helper come from BaseDelegate.
 */
package com.prilania.mfavormerchant.base;

import com.prilania.mfavormerchant.R;

public class NoContentDelegate extends BaseDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_content;
    }
}
