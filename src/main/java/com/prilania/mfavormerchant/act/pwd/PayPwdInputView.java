/*
 * View delegate for the pay-password entry layout used by SetPayPwdFragment, ConfirmPayPwdFragment
 * and VerifyOldPwdFragment. It looks up the header, password input, tip and finish button once in
 * initData and offers setters that the fragments call afterwards.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.widget.PasswordInputView;

/**
 * 设置支付密码界面的 Delegate，包含了设置支付密码和确认支付密码两个子界面
 */

public class PayPwdInputView extends BaseDelegate {

    /**
     * These fields stay null until initData runs, so the setters below depend on it having been
     * called first.
     */
    TextView headLeftText;
    TextView headTitleText;
    PasswordInputView passwordInput;
    TextView tipText;
    Button finishButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_pwd;
    }

    @Override
    public void initData() {
        super.initData();
        headLeftText = findView(R.id.head_left_txt);
        headTitleText = findView(R.id.head_title);
        passwordInput = findView(R.id.piv_pay_password);
        tipText = findView(R.id.tv_pwd_tip);
        finishButton = findView(R.id.btn_finish);
        // On this layout the left header text always shows the cancel label, and the fragments
        // wire it to goBack.
        headLeftText.setText(getActivity().getText(R.string.cancel));
    }

    public void setTitle(String title) {
        headTitleText.setText(title);
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
    }

    public void setPwdEndListener(PasswordInputView.PasswordEndListener listener) {
        passwordInput.setPassWordEnd(listener);
    }

    public void showFinishButton() {
        // The binder links the finish button to the password input; only fragments that call this
        // method show the button.
        new InputButtonBinder(getActivity(), finishButton, passwordInput);
        finishButton.setVisibility(View.VISIBLE);
    }

}
