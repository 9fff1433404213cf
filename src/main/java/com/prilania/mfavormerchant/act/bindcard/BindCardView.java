/*
 * Holds the views of the identity check form used by BindCardPresenter: after the layout is
 * inflated, initData looks up the header, card type row, phone input and next button and sets the
 * header title.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.widget.EdiTextWithDel;

/**
 * 绑定银行卡验证身份
 */

public class BindCardView extends BaseDelegate {
    /**
     * Fields are package-private so the presenter reads phoneInput and writes verifyCardTypeText
     * directly; all are null until initData runs.
     */
    RelativeLayout headBackLayout;
    RelativeLayout cardTypeLayout;
    TextView cardTypeText;
    TextView verifyCardTypeText;
    TextView titleText;
    EdiTextWithDel phoneInput;
    TextView agreementText;
    Button nextButton;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_card_verify_indentity;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        cardTypeLayout = findView(R.id.rl_card_type);
        cardTypeText = findView(R.id.tv_bind_card_type);
        titleText = findView(R.id.head_title);
        phoneInput = findView(R.id.et_bind_verify_phone);
        agreementText = findView(R.id.tv_agreement);
        verifyCardTypeText = findView(R.id.tv_bind_verify_card_type);
        nextButton = findView(R.id.btn_next);
        titleText.setText(R.string.verify_identity);

        // Ties the next button to the phone input; the binder object is not kept in a field.
        new InputButtonBinder(getActivity(),nextButton,phoneInput);
    }


}
