/*
 * First step of the modify flow. As soon as the user completes the current pay password, it is
 * sent for verification, and on success SetPayPwdFragment opens with the old password in its
 * arguments. If the error response code is "mb04", a dialog offers two choices: retry, which
 * clears the input, or switch to ReSetPwdActivity and close this activity. The entered password is
 * kept in payPwd between the request and the response.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.MessageTipDialog;
import com.prilania.mfavormerchant.widget.PasswordInputView;

/**
 * 修改密码中的验证旧密码 Fragment
 */
public class VerifyOldPwdFragment extends DelegateFragment<PayPwdInputView> implements View.OnClickListener,
        PasswordInputView.PasswordEndListener {

    /**
     * Holds the last submitted entry so the success handler can forward it as oldPayPwd.
     */
    private String payPwd;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_left_txt);
        delegate.setPwdEndListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.setTitle(getString(R.string.modify_pwd));
        delegate.setTipText(getString(R.string.input_pay_pwd_verify_identity));
        delegate.toggleKeyboard();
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

    /**
     * No local check precedes the request; each completed entry triggers one verifyPayPwd call.
     */
    @Override
    public void onInputFinished(String password) {
        //检查密码是否正确
        String userId = "" + UserSession.getInstance().getMemberId(getContext());
        payPwd = password;
        netService.verifyPayPwd(userId, password);
    }

    /**
     * This fragment reacts in baseSuccessEvent rather than onSuccess. The new bundle holds only
     * oldPayPwd, which SetPayPwdFragment later extends with paypwd.
     */
    @Override
    public void baseSuccessEvent(DataEvent<BaseModel> event) {
        super.baseSuccessEvent(event);
        if (event.getEventId() == 100016) {
            //密码验证成功则跳转至设置新密码界面
            Bundle bundle = new Bundle();
            bundle.putString("oldPayPwd", payPwd);
            getHostActivity().openFragment(SetPayPwdFragment.class, R.id.fl_content, true, bundle);
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        delegate.hideLoading();
    }

    @Override
    public void onError(ValueEvent<BaseModel> event) {
        super.onError(event);
        // Only response code "mb04" brings up the dialog; other errors are left to the superclass
        // handler.
        if (event.getData().getResponseCode().equals("mb04")) {
            new MessageTipDialog(getActivity(), new MessageTipDialog.ButtonListener() {
                @Override
                public void onSecondButton() {
                    // The reset activity starts before this activity finishes, so the user moves
                    // into the reset flow rather than returning here.
                    Intent secondIntent = new Intent(getContext(), ReSetPwdActivity.class);
                    startActivity(secondIntent);
                    getHostActivity().finish();
                }

                @Override
                public void onFirstButton() {
                    // Clearing the input lets the user type the password again, which triggers
                    // another verification.
                    delegate.passwordInput.clear();
                }
            }).show();
        }
    }
}
