/*
 * Hosts the reset flow and opens IdCertFragment first. After the ID and SMS checks,
 * SetPayPwdFragment and ConfirmPayPwdFragment follow in the same fl_content container and branch
 * on this class.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;

/**
 * 重置支付密码的 Activity
 */

public class ReSetPwdActivity extends BackPressActivity<NoContentDelegate>{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFragment(IdCertFragment.class,R.id.fl_content,true,null);
    }

    @Override
    public Class<NoContentDelegate> getDelegateClass() {
        return NoContentDelegate.class;
    }
}
