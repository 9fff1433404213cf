/*
 * First password-entry screen for all three flows. It titles itself from the host activity and
 * opens the keyboard. Once the input view reports a completed password, it hands that password to
 * ConfirmPayPwdFragment under the "paypwd" key. In the set flow it starts a fresh Bundle, while in
 * the reset and modify flows it adds to its own arguments, so uuid, smsCode or oldPayPwd carry on
 * to the confirm step.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.widget.PasswordInputView;

/**
 * 设置支付密码 : 包括第一次设置和重置支付密码
 */
public class SetPayPwdFragment extends DelegateFragment<PayPwdInputView> implements View.OnClickListener,
        PasswordInputView.PasswordEndListener{

    @Override
    public void initListeners() {
        super.initListeners();
        // Only the cancel text is wired and no finish button is shown, so completing the input is
        // what moves the flow on.
        delegate.setClickListeners(this, R.id.head_left_txt);
        delegate.setPwdEndListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() instanceof SetPwdActivity) {
            delegate.setTitle(getString(R.string.set_pwd));
            delegate.setTipText(getString(R.string.set_pwd_tip));
            delegate.toggleKeyboard();
        } else if(getHostActivity() instanceof  ReSetPwdActivity){
            delegate.setTitle(getString(R.string.ret_pwd));
            delegate.setTipText(getString(R.string.set_pwd_tip));
            delegate.toggleKeyboard();
        } else if (getHostActivity() instanceof ModifyPwdActivity) {
            delegate.setTitle(getString(R.string.modify_pwd));
            delegate.setTipText(getString(R.string.set_pwd_tip));
            delegate.toggleKeyboard();
        }
    }

    @Override
    public Class<PayPwdInputView> getDelegateClass() {
        return PayPwdInputView.class;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_txt:
                getHostActivity().goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputFinished(String password) {
        // A host that matches none of the branches leaves the screen in place after input
        // completes.
        if(getHostActivity() instanceof  SetPwdActivity){
            Bundle bundle = new Bundle();
            bundle.putString("paypwd", password);
            getHostActivity().openFragment(ConfirmPayPwdFragment.class,R.id.fl_content,true, bundle);
        } else if(getHostActivity() instanceof  ReSetPwdActivity){
            // Reuses the bundle supplied by VerifySmsFragment, so its uuid and smsCode travel on
            // alongside the new key.
            Bundle bundle = getArguments();
            bundle.putString("paypwd", password);
            getHostActivity().openFragment(ConfirmPayPwdFragment.class,R.id.fl_content,true, bundle);
        } else if (getHostActivity() instanceof ModifyPwdActivity) {
            // Reuses the bundle that carries oldPayPwd from VerifyOldPwdFragment.
            Bundle bundle = getArguments();
            bundle.putString("paypwd", password);
            getHostActivity().openFragment(ConfirmPayPwdFragment.class,R.id.fl_content,true, bundle);
        }
    }

}
