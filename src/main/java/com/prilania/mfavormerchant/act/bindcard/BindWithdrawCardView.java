/*
 * Holds the views of the withdrawal account form for BindWithdrawCardPresenter: it looks up the
 * header, account input, holder line and next button, and sets the header title.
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
 * 绑定提现卡
 */

public class BindWithdrawCardView extends BaseDelegate {
    RelativeLayout headBackLayout;
    TextView titleText;
    TextView cardNameText;
    EdiTextWithDel cardNumInput;
    /**
     * Filled by the presenter with AppFlags.realName in onViewCreated.
     */
    TextView cardHolderText;
    Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_withdraw_card;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        titleText = findView(R.id.head_title);
        cardNameText = findView(R.id.tv_bind_card_name);
        cardNumInput = findView(R.id.et_bind_card_num);
        cardHolderText = findView(R.id.tv_card_holder_name);
        nextButton = findView(R.id.btn_next);

        titleText.setText(R.string.bind_card);
        // Ties the next button to the account input; the binder is not stored.
        new InputButtonBinder(getActivity(),nextButton,cardNumInput);
    }
}
