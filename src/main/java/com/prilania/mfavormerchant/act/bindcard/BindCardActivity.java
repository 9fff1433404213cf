/*
 * Hosts the card binding screens: on creation it opens BindWithdrawCardPresenter into fl_content,
 * and the later steps are opened into the same container.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.os.Bundle;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;

/**
 * 绑定银行卡
 */

public class BindCardActivity extends BackPressActivity<NoContentDelegate> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first step is opened here; each step opens the next one itself.
        openFragment(BindWithdrawCardPresenter.class, R.id.fl_content, true, null);
    }

    @Override
    public Class getDelegateClass() {
        return NoContentDelegate.class;
    }
}
