/*
 * Hosts the first-time set flow and opens SetPayPwdFragment in fl_content. The two password
 * fragments detect this class and send the new password without an old password or SMS data.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;

/**
 * 设置支付密码的 Activity
 */

public class SetPwdActivity extends BackPressActivity<NoContentDelegate>{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFragment(SetPayPwdFragment.class,R.id.fl_content,true,null);
    }

    @Override
    public Class<NoContentDelegate> getDelegateClass() {
        return NoContentDelegate.class;
    }
}
