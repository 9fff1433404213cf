/*
 * Second password-entry screen shared by the set, reset and modify pay-password flows. It reads
 * the first entry and any flow data from its arguments, compares that entry with the re-entered
 * password, and sends the request that matches the host activity. The host activity's class picks
 * both the title set in onViewCreated and the network call in submitPwd, so the two chains of
 * instanceof checks must stay in step. The password input view stores each completed entry in
 * confirmPwd through onInputFinished, and the finish button triggers the comparison. The success
 * callback shows a toast and closes the host activity once its check passes.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsCreatePayPwd;
import com.prilania.mfavormerchant.core.model.RsResetPayPwd4SMS;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.PasswordInputView;

/**
 * 确认支付密码的Fragment,包括设置支付密码的，重置密码的，修改密码的都是同一个Fragment
 */
public class ConfirmPayPwdFragment extends DelegateFragment<PayPwdInputView> implements View.OnClickListener,
        PasswordInputView.PasswordEndListener{

    /**
     * First entry, passed in under the "paypwd" argument key by SetPayPwdFragment.
     */
    private String payPwd;
    /**
     * Set only by onInputFinished; submitPwd compares it with payPwd.
     */
    private String confirmPwd;
    /**
     * Present only in the modify flow, where VerifyOldPwdFragment put it under "oldPayPwd" and
     * SetPayPwdFragment forwarded the same arguments.
     */
    private String oldPayPwd;
    /**
     * uuid and smsCode are filled only in the reset flow, from arguments that VerifySmsFragment
     * built and SetPayPwdFragment forwarded.
     */
    private String uuid;
    private String smsCode;

    @Override
    public void initListeners() {
        super.initListeners();
        // Only the cancel text and the finish button are wired, and the finish button is the one
        // route to submitPwd.
        delegate.setClickListeners(this, R.id.head_left_txt, R.id.btn_finish);
        delegate.setPwdEndListener(this);
    }

    @Override
    public Class<PayPwdInputView> getDelegateClass() {
        return PayPwdInputView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each branch reads different argument keys; a host that matches none of the three leaves
        // payPwd null and the screen untitled.
        if (getHostActivity() instanceof SetPwdActivity) {
            //设置支付密码进入的 SetPwdActivity
            payPwd = getArguments().getString("paypwd");
            delegate.setTitle(getString(R.string.set_pwd));
            delegate.setTipText(getString(R.string.input_pwd_again));
            delegate.showFinishButton();
        } else if(getHostActivity() instanceof  ReSetPwdActivity) {
            //重置支付密码进入的 ReSetPwdActivity
            Bundle bundle = getArguments();
            payPwd = bundle.getString("paypwd");
            uuid = bundle.getString("uuid");
            smsCode = bundle.getString("smsCode");
            delegate.setTitle(getString(R.string.ret_pwd));
            delegate.setTipText(getString(R.string.input_pwd_again));
            delegate.showFinishButton();
        } else if (getHostActivity() instanceof ModifyPwdActivity) {
            Bundle bundle = getArguments();
            payPwd = bundle.getString("paypwd");
            oldPayPwd = bundle.getString("oldPayPwd");
            delegate.setTitle(getString(R.string.modify_pwd));
            delegate.setTipText(getString(R.string.input_pwd_again));
            delegate.showFinishButton();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_txt:
                getHostActivity().goBack();
                break;
            case R.id.btn_finish:
                submitPwd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputFinished(String password) {
        // Overwritten on each completed entry, so a retyped password replaces the earlier one
        // before submission.
        confirmPwd = password;
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);
        // Each branch finishes the host activity only when its own check passes. The first branch
        // also requires response code "000" and records in AppFlags.payPasswordSet that a pay
        // password now exists.
        if (event.getEventId() == 100011) {
            RsCreatePayPwd rsCreatePayPwd = (RsCreatePayPwd)event.getData();
            if (rsCreatePayPwd.getResponseCode().equals("000")) {
                delegate.showToast("支付密码设置成功");
                AppFlags.payPasswordSet = true;
                getHostActivity().finish();
            }
        } else if (event.getEventId() == 100015) {
            RsResetPayPwd4SMS rsResetPayPwd4SMS = (RsResetPayPwd4SMS)event.getData();
            if (rsResetPayPwd4SMS.isPassVerify()) {
                delegate.showToast("支付密码重置成功");
                getHostActivity().finish();
            }
        } else if (event.getEventId() == 100020) {
            // This branch reads no response data and finishes on the event alone.
            delegate.showToast("密码修改成功");
            getHostActivity().finish();
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        // showLoading here and hideLoading in onComplete bracket each request.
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
    }

    /**
     * 提交密码
     */
    void submitPwd() {
        // For example, a first entry of 123456 and a re-entry of 123465 show the mismatch toast
        // and send nothing.
        if (!confirmPwd.equals(payPwd)) {
            delegate.showToast("两次输入的支付密码不一致");
        } else {
            // The member id becomes a String by concatenation with an empty string.
            String userId = "" + UserSession.getInstance().getMemberId(getContext());
            if (getHostActivity() instanceof SetPwdActivity) {
                // setPayPwd sends payPwd while the reset and modify calls send confirmPwd; after
                // the equality check both hold the same value.
                netService.setPayPwd(userId,payPwd);
            } else if (getHostActivity() instanceof ReSetPwdActivity) {
                netService.resetPayPwd(userId, smsCode, uuid, confirmPwd);
            } else if (getHostActivity() instanceof ModifyPwdActivity) {
                netService.modifyPayPwd(userId, oldPayPwd, confirmPwd);
            }
        }
    }
}
