/*
 * Hosts the modify-password flow in the fl_content container, starting with VerifyOldPwdFragment.
 * The fragments that follow test whether their host is this class to choose their title, argument
 * keys and network call.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;

/**
 * 修改密码的 Activity ， 包括三个 Fragment : VerifyOldPwdFragment  SetPayPwdFragment  ConfirmPayPwdFragment
 */

public class ModifyPwdActivity extends BackPressActivity<NoContentDelegate>{

    @Override
    public Class<NoContentDelegate> getDelegateClass() {
        return NoContentDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFragment(VerifyOldPwdFragment.class,R.id.fl_content,true,null);
    }
}
