/*
 * Builds the password page: header texts, the password input coupled to the confirm button through
 * InputButtonBinder, and a tip that shows the amount in red. showTip and setPasswordListener use
 * fields that initData assigns, so initData must run first.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.core.common.SpanHelper;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.widget.PasswordInputView;

public class WithdrawPwdView extends BaseDelegate{

    TextView cancelView;
    TextView titleView;
    PasswordInputView pwdInput;
    TextView tipView;
    TextView forgetPwdView;
    Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_inputpwd;
    }

    @Override
    public void initData() {
        super.initData();
        cancelView = findView(R.id.head_left_txt);
        titleView = findView(R.id.head_title);
        pwdInput = findView(R.id.piv_pay_password);
        tipView = findView(R.id.tv_withdraw_tip);
        forgetPwdView = findView(R.id.tv_forget_pwd);
        confirmButton = findView(R.id.btn_comfirm);

        cancelView.setText(getActivity().getString(R.string.cancel));
        titleView.setText(getActivity().getString(R.string.withdraw));

        new InputButtonBinder(getActivity(), confirmButton, pwdInput);
    }

    void showTip(String amountStr) {
        // The span offsets below are taken from the formatted string, not the raw one, so they
        // stay correct when formatting changes the length.
        amountStr = TextFormatter.formatMoneyString(amountStr);
        String tip = "您将提现" + amountStr + "，请输入支付密码";
        // The prefix is four characters. If the formatted amount is six characters long, the red
        // span runs from index 4 to 10 and covers exactly the amount.
        int start = "您将提现".length();
        int end = start + amountStr.length();
        SpannableStringBuilder content = SpanHelper.colorText(tip, Color.RED, start, end);
        tipView.setText(content);
    }

    void setPasswordListener(PasswordInputView.PasswordEndListener listener) {
        // Forwards the listener so the fragment receives the finished password without touching
        // the widget directly.
        pwdInput.setPassWordEnd(listener);
    }
}
