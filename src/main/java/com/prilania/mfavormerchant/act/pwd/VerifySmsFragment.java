/*
 * SMS step of the reset flow. Opening the view immediately requests a code for the current member,
 * and the reply supplies a uuid and the phone number shown in the tip. The user's code is then
 * sent back with that uuid. On a passing check it opens SetPayPwdFragment with uuid and smsCode in
 * its arguments, and these later reach ConfirmPayPwdFragment for the reset request. The get-code
 * link repeats the request and replaces the stored uuid with the newer reply.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.bindcard.CheckVerifyCodeView;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsRetrievePayPwd4SMS;
import com.prilania.mfavormerchant.core.model.RsVerifyPayPwd4SMS;
import com.prilania.mfavormerchant.core.common.UserSession;

/**
 * 接收验证码并验证的Fragment
 */
public class VerifySmsFragment extends DelegateFragment<CheckVerifyCodeView> implements View.OnClickListener{

    /**
     * Taken from each code-request reply, even when the response code is not "000"; it is sent
     * with the code and passed forward.
     */
    private String uuid;
    /**
     * Recorded in submitVerifyCode before sending, so the value forwarded on success is the code
     * the user submitted.
     */
    private String smsCode;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this,R.id.head_back_relative, R.id.btn_next, R.id.tv_get_verify_code);
    }

    @Override
    public Class<CheckVerifyCodeView> getDelegateClass() {
        return CheckVerifyCodeView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.setTitle(getText(R.string.verify_identity));
        // The code is requested as soon as the view exists, without any tap.
        netService.requestVerifyCode("" + UserSession.getInstance().getMemberId(getContext()));
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);
        if (event.getEventId() == 100013) {
            //请求验证码返回的事件
            RsRetrievePayPwd4SMS rsRetrievePayPwd4SMS = (RsRetrievePayPwd4SMS)event.getData();
            uuid = rsRetrievePayPwd4SMS.getUuid();
            // The tip and the countdown start only for response code "000".
            if (rsRetrievePayPwd4SMS.getResponseCode().equals("000")) {
                delegate.setTipText("验证码已发送到" + rsRetrievePayPwd4SMS.getMp() + "，请按提示操作");
                delegate.startCountDown();
            }
        } else if(event.getEventId() == 100014) {
            //验证短信验证码返回的事件
            RsVerifyPayPwd4SMS rsVerifyPayPwd4SMS = (RsVerifyPayPwd4SMS)event.getData();
            if (rsVerifyPayPwd4SMS.isPassVerify()) {
                Bundle bundle = new Bundle();
                bundle.putString("uuid", uuid);
                bundle.putString("smsCode", smsCode);
                getHostActivity().openFragment(SetPayPwdFragment.class,R.id.fl_content,true, bundle);
            } else {
                // A failed check keeps the user here with the stored uuid, so a corrected code can
                // be submitted again.
                delegate.showToast("验证码错误");
            }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.tv_get_verify_code:
                netService.requestVerifyCode("" + UserSession.getInstance().getMemberId(getContext()));
                break;
            case R.id.btn_next:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 提交短信验证码
     */
    void submitVerifyCode() {
        // Only emptiness is checked; a non-empty code of any length is sent with the uuid from the
        // latest request reply.
        smsCode = delegate.codeInput.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            delegate.showToast("请输入验证码");
            return;
        }
        netService.verifySmsCode("" + UserSession.getInstance().getMemberId(getContext()), smsCode, uuid);
    }
}
