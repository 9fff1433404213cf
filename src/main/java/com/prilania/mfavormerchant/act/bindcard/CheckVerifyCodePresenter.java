/*
 * Last step of binding a bank card. It reads brand, card number and phone from the arguments and
 * asks for a bind code as soon as the view is created, and again on each tap of
 * tv_get_verify_code. A successful send stores the returned card id, starts the countdown and
 * shows the phone number through maskMiddle. Submitting sends the typed code with that card id. A
 * successful bind sets AppFlags.cardBound and shows a dialog that opens SetPwdActivity when no pay
 * password is set, and otherwise just finishes.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.pwd.SetPwdActivity;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;
import com.prilania.mfavormerchant.core.model.RsSendBindCode;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.BindCardDialog;

/**
 * 绑定银行卡验证码
 */

public class CheckVerifyCodePresenter extends DelegateFragment<CheckVerifyCodeView> implements View.OnClickListener {
    //卡品牌
    private RsQueryBrands.BrandsBean brand;
    //银行卡号
    private String cardNum;
    //手机号
    private String phone;
    //会员ID
    private String memberId;
    //银行卡id
    private String cardId;
    @Override
    public Class<CheckVerifyCodeView> getDelegateClass() {
        return CheckVerifyCodeView.class;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_next, R.id.tv_get_verify_code);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setTitle needs titleText, which the view sets in initData.
        delegate.setTitle(getText(R.string.verify_identity));
        Bundle bundle = getArguments();
        // Arguments come from BindCardPresenter.goNext, which never passes a null brand.
        brand = bundle.getParcelable("brand");
        cardNum = bundle.getString("cardNum");
        phone = bundle.getString("pn");
        // Computed once here and reused for every resend.
        memberId = "" + UserSession.getInstance().getMemberId(getContext());
        // The code is requested as soon as the screen shows, without a tap.
        netService.sendBindCode(memberId,""+brand.getId(),cardNum,"","",phone,brand.getBankCode(),brand.getCategoryCode(),brand.getToolCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.tv_get_verify_code:
                // A resend uses the same parameters as the first request.
                netService.sendBindCode(memberId,""+brand.getId(),cardNum,"","",phone,brand.getBankCode(),brand.getCategoryCode(),brand.getToolCode());
                break;
            case R.id.btn_next:
                submitCode();
                break;
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        if (dataEvent.getEventId() == 100021) {
            RsSendBindCode model = (RsSendBindCode) dataEvent.getData();
            // Each successful send overwrites the card id, so verification always uses the id from
            // the latest send.
            cardId = "" + model.getCardId();
            delegate.startCountDown();
            delegate.setTipText("验证码已发送到"+ TextFormatter.maskMiddle(phone)+"请按提示操作");
        } else if (dataEvent.getEventId() == 100023) {
            //绑卡成功
            delegate.hideKeyboard();
            // The flag is set before the dialog, so it holds however the dialog is closed.
            AppFlags.cardBound = true;
            new BindCardDialog(getContext(), new BindCardDialog.OnKnowListener() {
                @Override
                public void onKnow() {
                    // Without a pay password: a toast, then SetPwdActivity is started and this
                    // activity finishes. With one, it only finishes.
                    if (!AppFlags.payPasswordSet) {
                        delegate.showToast("绑卡成功");
                        startActivity(new Intent(getContext(), SetPwdActivity.class));
                        getHostActivity().finish();
                    } else {
                        getHostActivity().finish();
                    }
                }
            }).show();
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

    void submitCode() {
        String code = delegate.codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            delegate.showToast("请输入验证码");
        } else {
            // cardId is still null if no send has succeeded yet; it is passed on as it is.
            netService.verifyBindCode(code,cardId);
        }
    }
}
