/*
 * Withdrawal form views: the first bound card's bank icon and name, the amount input, the balance
 * and the arrival time. showWithdrawInfo runs after each card query and fills the card row and
 * balance. It keeps the balance in a field that fillAmount and WithdrawFragment's validation read.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.BankIconLoader;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.widget.AmountEditText;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawView extends BaseDelegate {

    RelativeLayout headBackLayout;
    TextView titleView;
    ImageView bankIcon;
    TextView bankNameView;
    AmountEditText amountInput;
    TextView balanceView;
    TextView withdrawAllView;
    TextView arrivalTimeView;
    Button nextButton;

    /**
     * Null until the first showWithdrawInfo call.
     */
    BigDecimal balance;

    RelativeLayout cardLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        titleView = findView(R.id.head_title);
        bankIcon = findView(R.id.iv_whithdraw_blank);
        bankNameView = findView(R.id.tv_whithdraw_blank_name);
        amountInput = findView(R.id.et_withdraw_amount);
        balanceView = findView(R.id.tv_account_balance);
        nextButton = findView(R.id.btn_withdraw_next);
        withdrawAllView = findView(R.id.tv_whithdraw_all);
        cardLayout = findView(R.id.rl_whithdraw_card);
        arrivalTimeView = findView(R.id.tv_time);

        titleView.setText(getActivity().getString(R.string.withdraw));

    }

    void showWithdrawInfo(BigDecimal balance, List<RsQueryCard.CardsBean> cardList) {
        // With cards, the next button is coupled to the amount input and the first card is shown
        // as its bank name plus TextFormatter.lastFour of the number. Without cards, no binder is
        // made. This runs on every resume, so a new binder is constructed each time.
        if (cardList != null && cardList.size() != 0) {
            new InputButtonBinder(getActivity(), nextButton, amountInput);
            BankIconLoader.setBankIcon(getActivity(), bankIcon, cardList.get(0).getBankCode());
            bankNameView.setText(cardList.get(0).getBankName() + "(" + TextFormatter.lastFour(cardList.get(0).getCardNum()) + ")");
        } else {
            bankNameView.setText("未绑定");
        }
        this.balance = balance;
        // The balance is formatted by TextFormatter.formatMoney after a fixed label.
        balanceView.setText("可用余额¥" + TextFormatter.formatMoney(balance));
    }

    void fillAmount() {
        // Concatenation uses BigDecimal.toString, which keeps the scale: a balance of 100.50 fills
        // "100.50", not "100.5".
        amountInput.setText("" + balance);
    }
}
