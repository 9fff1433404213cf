/*
 * Password step: onViewCreated reads the amount and card from the arguments built by
 * WithdrawFragment, and shows the amount tip. The password is held only once PasswordInputView
 * reports it finished. The confirm click reads all three values to send the withdrawal. Replies
 * for event 100010 pick the next page: a success or the "111" error replaces this page with the
 * result page, while "mb04" offers a retry or a password reset.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.pwd.ReSetPwdActivity;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsWithdraw;
import com.prilania.mfavormerchant.widget.MessageTipDialog;
import com.prilania.mfavormerchant.widget.PasswordInputView;

/**
 * Password step: sends the withdrawal with the password and opens the result page on
 * success or on code "111".
 */
public class WithdrawPwdFragment extends DelegateFragment<WithdrawPwdView> implements View.OnClickListener, PasswordInputView.PasswordEndListener {

    /**
     * Raw amount text as typed on the previous page; it is formatted only for display in the tip.
     */
    private String amountStr;

    private RsQueryCard.CardsBean card;

    /**
     * Null until onInputFinished is called; confirm sends whatever value was last reported.
     */
    private String payPassword;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_left_txt, R.id.btn_comfirm, R.id.tv_forget_pwd);
        delegate.setPasswordListener(this);
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        if (dataEvent.getEventId() == 100010) {
            RsWithdraw rsWithdraw = (RsWithdraw) dataEvent.getData();
            Bundle bundle = new Bundle();
            // The success path passes both the amount and the trade id, whereas the "111" path
            // below passes only the trade id.
            bundle.putString(ApiConfig.keyAmount, amountStr);
            // Appending "" turns the trade id into a String whatever its type.
            bundle.putString("tradeId", rsWithdraw.getTradeId() + "");
            getHostActivity().openFragment(WithdrawResultFragment.class, R.id.fl_content, true, bundle);
            delegate.hideKeyboard();
        }
    }

    @Override
    public Class<WithdrawPwdView> getDelegateClass() {
        return WithdrawPwdView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The keys match the bundle built in WithdrawFragment.gotoPwdInput, so both sides must
        // change together.
        amountStr = args.getString(ApiConfig.keyAmount);
        card = args.getParcelable("card");
        delegate.showTip(amountStr);
    }

    @Override
    public void onInputFinished(String passWord) {
        this.payPassword = passWord;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comfirm:
                String userId = "" + UserSession.getInstance().getMemberId(getContext());
                // The plain password goes on; the request encrypts it with the user id as "userId@password".
                netService.withdraw(userId, ""+card.getId(), amountStr, payPassword);
                break;
            case R.id.tv_forget_pwd:
                gotoResetPwd();
                break;
            case R.id.head_left_txt:
                getHostActivity().goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent completeEvent) {
        super.onComplete(completeEvent);
        delegate.hideLoading();
    }

    @Override
    public void onError(ValueEvent<BaseModel> error) {
        super.onError(error);
        if (error.getEventId() == 100010) {
            RsWithdraw err = (RsWithdraw) error.getData();
            // For "mb04", the dialog's second button opens password reset and the first clears the
            // input so the user can type again. Any other error code gets no handling here beyond
            // the base class.
            if (err.getResponseCode().equals("mb04")) {
                new MessageTipDialog(getActivity(), new MessageTipDialog.ButtonListener() {
                    @Override
                    public void onSecondButton() {
                        gotoResetPwd();
                    }

                    @Override
                    public void onFirstButton() {
                        // Clearing the view does not reset payPassword; the old value stays until
                        // the next finished input.
                        delegate.pwdInput.clear();
                    }
                }).show();
            } else if (err.getResponseCode().equals("111")) {

                Bundle bundle = new Bundle();
                bundle.putString("tradeId", err.getTradeId()+"");
                getHostActivity().openFragment(WithdrawResultFragment.class, R.id.fl_content, true, bundle);
                delegate.hideKeyboard();
            }

        }

    }

    void gotoResetPwd() {
        startActivity(new Intent(getContext(), ReSetPwdActivity.class));
    }
}
