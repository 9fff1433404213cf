/*
 * Holds the views of the bind code form: initData looks up the header, tip, code input, resend
 * text and next button. The presenter drives it through setTitle, setTipText and startCountDown.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.core.common.SmsCodeTimer;
import com.prilania.mfavormerchant.widget.EdiTextWithDel;

/**
 * 绑定银行卡验证码
 */

public class CheckVerifyCodeView extends BaseDelegate {
    RelativeLayout headBackLayout;
    TextView titleText;
    TextView tipText;
    /**
     * Public so the presenter can read the typed code.
     */
    public EdiTextWithDel codeInput;
    TextView getCodeText;
    Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_verify_code;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        titleText = findView(R.id.head_title);
        tipText = findView(R.id.tv_verify_code_tip);
        codeInput = findView(R.id.et_get_verify_code);
        getCodeText = findView(R.id.tv_get_verify_code);
        nextButton = findView(R.id.btn_next);
        // Ties the next button to the code input; the binder is not kept.
        new InputButtonBinder(getActivity(),nextButton,codeInput);
    }

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    /**
     * Runs 60 * 1000 = 60000 ms in steps of 1000 ms, so 60 ticks on getCodeText. A new timer is
     * made on each call and none is kept or cancelled here, so two sends in a row run two timers
     * on the same text.
     */
    public void startCountDown() {
        SmsCodeTimer timer = new SmsCodeTimer(60 * 1000, 1000, getCodeText);
        timer.start();
    }
}
