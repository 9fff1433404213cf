/*
 * First step of binding a withdrawal account, which takes either an Alipay account or a bank card
 * number. The entered text is checked against email, phone and bank card patterns. An email or
 * phone is bound at once as an Alipay account, and success closes the whole activity. A bank card
 * number triggers a card info query. Its result either rejects credit cards or opens
 * BindCardPresenter, with the card info attached when the bank code is known.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsSearchKabin;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;

/**
 * 绑定提现卡
 */
public class BindWithdrawCardPresenter extends DelegateFragment<BindWithdrawCardView> implements View.OnClickListener {
    /**
     * Saved at submit time so onSuccess forwards the number that was queried, even if the input
     * was edited while waiting.
     */
    private String cardNum;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_next);
    }

    @Override
    public Class<BindWithdrawCardView> getDelegateClass() {
        return BindWithdrawCardView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder line shows AppFlags.realName.
        delegate.cardHolderText.setText(AppFlags.realName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.btn_next:
                submit();
                break;
        }
    }

    void submit() {
        // Concatenating with an empty string turns the stored member id into the text the network
        // calls take.
        String memberId = "" + UserSession.getInstance().getMemberId(getContext());
        cardNum = delegate.cardNumInput.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            delegate.showToast(getString(R.string.input_card_num));
        } else {
            // The checks are independent: text that matches both the Alipay patterns and the bank
            // card pattern sends both requests. Text that matches none sends no request.
            if (TextFormatter.isEmail(cardNum) | TextFormatter.isPhoneNumber(cardNum)) {//绑定支付宝提现账户
                netService.bindAlipay(memberId, cardNum);
            }
            if (TextFormatter.isBankCard(cardNum)) {//查询银行卡信息
                netService.searchKabin(memberId, cardNum);
            }
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        // Handles the event carrying RsSearchKabin, the answer to searchKabin.
        if (dataEvent.getEventId() == 100019) {
            RsSearchKabin kabin = (RsSearchKabin) dataEvent.getData();
            // A null bank code opens the form without kabin, so the card type is picked from the
            // list.
            if (kabin.getBankCode() == null) {
                Bundle bundle = new Bundle();
                bundle.putString("cardNum", cardNum);
                getHostActivity().openFragment(BindCardPresenter.class, R.id.fl_content, true, bundle);
            }
            else if (kabin.getCardType().equals("credit")) {
                delegate.showToast("暂不支持信用卡");
            } else {//选择卡类型
                // Passing the card info lets BindCardPresenter show the bank name and preselect
                // the matching brand.
                Bundle bundle = new Bundle();
                bundle.putParcelable("kabin", kabin);
                bundle.putString("cardNum", cardNum);
                getHostActivity().openFragment(BindCardPresenter.class, R.id.fl_content, true, bundle);
            }
        } else if (dataEvent.getEventId() == 100028) {
            delegate.showToast("支付宝账户绑定成功");
            getHostActivity().finish();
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
    }

}
