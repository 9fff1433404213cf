/*
 * First withdrawal step: it shows the balance and the first bound card, takes an amount, and
 * checks it before opening WithdrawPwdFragment. The balance comes from the host WithdrawActivity.
 * The cards and the expected arrival time are fetched on each resume and arrive through onSuccess,
 * which stores the cards and passes them, with the balance, to WithdrawView. validateAmount
 * depends on that data: it compares against the balance kept by the view and only continues once
 * cards were loaded. Before the password step it may branch to setting a pay password or, on a
 * first withdrawal, to a confirmation dialog.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.bindcard.BindCardActivity;
import com.prilania.mfavormerchant.act.pwd.SetPwdActivity;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsQueryExpectedTime;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.widget.confirm.ConfirmDialogBuilder;
import com.prilania.mfavormerchant.widget.confirm.ConfirmListener;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawFragment extends DelegateFragment<WithdrawView> implements View.OnClickListener {

    /**
     * Copied from the host activity in onViewCreated, which relies on WithdrawActivity having read
     * its Intent in onCreate before opening this fragment.
     */
    private BigDecimal balance;

    /**
     * Null until the card query returns; gotoPwdInput always takes the first entry.
     */
    List<RsQueryCard.CardsBean> cards;

    private String userId;

    @Override
    public final void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative, R.id.btn_withdraw_next, R.id.tv_whithdraw_all, R.id.rl_whithdraw_card);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is WithdrawActivity; any other host would throw here.
        balance = ((WithdrawActivity) getHostActivity()).balance;
        userId = "" + UserSession.getInstance().getMemberId(getContext());

        delegate.toggleKeyboard();
    }

    /**
     * The cards and the arrival time are queried on every resume, so they refresh after returning
     * from binding or password screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        netService.queryCards(userId);
        netService.queryExpectedTime(userId);
    }

    @Override
    public final Class<WithdrawView> getDelegateClass() {
        return WithdrawView.class;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
            case R.id.rl_whithdraw_card:
                onCardClick();
                break;
            case R.id.tv_whithdraw_all:
                delegate.fillAmount();
                break;
            case R.id.btn_withdraw_next:
                validateAmount();
                break;
            default:
                break;
        }
    }

    void validateAmount() {
        String amountStr = delegate.amountInput.getText().toString();
        // The checks run in order: no amount, zero, above balance, pay password missing, then card
        // availability. Only the first failing check reacts.
        if (TextUtils.isEmpty(amountStr) || ".".equals(amountStr)) {
            delegate.showToast("请输入提现金额");
        } else {
            // A lone "." counts as no amount; compareTo ignores scale, so "0.00" counts as zero.
            BigDecimal amount = new BigDecimal(amountStr);
            if (amount.compareTo(BigDecimal.ZERO) == 0) {
                delegate.showToast("提现金额不能为0");
            } else if (amount.compareTo(delegate.balance) > 0) {
                delegate.showToast("提现金额不能大于账户余额");
            } else if (!AppFlags.payPasswordSet) {
                // 支付密码不存在, 引导设置支付密码
                gotoSetPwd();
            } else if (cards != null && cards.size() != 0) {
                // The first-withdraw flag is cleared only inside onConfirm, so closing the dialog
                // without confirming asks again next time.
                if (UserSession.getInstance().isFirstWithdraw(getContext())) {
                    // 第一次提现
                    new ConfirmDialogBuilder().setListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            UserSession.getInstance().setFirstWithdraw(getActivity(), false);
                            gotoPwdInput();
                        }
                    }).create(getContext()).show();
                } else {
                    // 不是第一次提现
                    gotoPwdInput();
                }
            }
        }
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        if (dataEvent.getEventId() == 100024) {
            RsQueryExpectedTime rsQueryExpectedTime = (RsQueryExpectedTime) dataEvent.getData();
            // The expected time goes through TextFormatter.formatDateTime and is appended after a
            // fixed label.
            delegate.arrivalTimeView.setText("预计到账时间" + TextFormatter.formatDateTime(rsQueryExpectedTime.getExpectedTime()));
        } else if (dataEvent.getEventId() == 10008) {
            RsQueryCard rsQueryCard = (RsQueryCard) dataEvent.getData();
            List<RsQueryCard.CardsBean> cards = rsQueryCard.getCards();
            if (cards == null || cards.size() == 0) {
                AppFlags.cardBound = false;
            }
            this.cards = cards;
            // Also stores the balance in the view, which validateAmount and fillAmount read
            // afterwards.
            delegate.showWithdrawInfo(balance, cards);
        }
    }

    /**
     * The card row opens binding only while no card is flagged as bound; when a card is bound, the
     * tap does nothing.
     */
    void onCardClick() {
        if (!AppFlags.cardBound) {
            gotoBindCard();
        }
    }

    void gotoBindCard() {
        startActivity(new Intent(getActivity(), BindCardActivity.class));
    }

    void gotoSetPwd() {
        startActivity(new Intent(getActivity(), SetPwdActivity.class));
    }

    /**
     * The amount is passed exactly as typed, not reformatted, together with the first card under
     * the key "card" that WithdrawPwdFragment reads.
     */
    void gotoPwdInput() {
        Bundle bundle = new Bundle();
        bundle.putString(ApiConfig.keyAmount, delegate.amountInput.getText().toString());
        bundle.putParcelable("card", cards.get(0));
        getHostActivity().openFragment(WithdrawPwdFragment.class, R.id.fl_content, true, bundle);
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        // Both queries made on resume raise these start and complete events, so the loading
        // indicator is shown and hidden per request.
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent completeEvent) {
        super.onComplete(completeEvent);
        delegate.hideLoading();
    }
}
