/*
 * Opens WithdrawRecordFragment into fl_content on create. That fragment, and the result pages it
 * opens from list rows, are hosted in this activity.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.os.Bundle;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;

public class WithdrawRecordActivity extends BackPressActivity<NoContentDelegate>{

    @Override
    public Class<NoContentDelegate> getDelegateClass() {
        return NoContentDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened during onCreate, after the base setup, so the container exists.
        openFragment(WithdrawRecordFragment.class, R.id.fl_content, true, null);
    }
}
