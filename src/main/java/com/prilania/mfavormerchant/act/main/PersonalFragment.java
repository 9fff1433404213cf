/*
 * Drives the personal tab: on view creation it sends four queries for the member (account, bank
 * card, pay password status, member info) under a loading dialog, and onSuccess routes each answer
 * by event id into the balance and boundCard fields, into AppFlags and into PersonalView. The
 * click handlers read that state: withdraw and password settings open different screens depending
 * on AppFlags, and experience logins get a tip dialog whose button calls delegate.dialPhone. Pull
 * to refresh repeats three of the queries, and item event 1001 re-queries only the account. Logout
 * clears the stored login keys and returns to the login screen.
 */
package com.prilania.mfavormerchant.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.AboutUsActivity;
import com.prilania.mfavormerchant.act.AccountDetailActivity;
import com.prilania.mfavormerchant.act.LoginActivity;
import com.prilania.mfavormerchant.act.pwd.ModifyPwdActivity;
import com.prilania.mfavormerchant.act.pwd.SetPwdActivity;
import com.prilania.mfavormerchant.act.realname.RealNameActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawRecordActivity;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.ItemEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsIsSetPayPwd;
import com.prilania.mfavormerchant.core.model.RsQueryAccount;
import com.prilania.mfavormerchant.core.model.RsQueryByMemberId;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.widget.TipDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.List;

public class PersonalFragment extends DelegateFragment<PersonalView> implements
        View.OnClickListener, OnRefreshListener {

    /**
     * Balance of the type 1 account from the latest account response; null until one arrives, and
     * handed as is to the withdraw screen.
     */
    private BigDecimal balance;
    /**
     * First card of the latest card response, or null when there is none; handed to the account
     * detail screen.
     */
    private RsQueryCard.CardsBean boundCard;
    /**
     * Member id as a string, set in onViewCreated and reused by every later query.
     */
    String userId;

    @Override
    public void initListeners() {
        super.initListeners();
        // Thirteen views share this one click listener.
        delegate.setClickListeners(this, R.id.btn_withdraw, R.id.tv_withdraw_amt,
                R.id.rl_withdraw_history, R.id.rl_pwd_set, R.id.rl_manage_brand, R.id.rl_change_store,
                R.id.rl_manage_technician, R.id.rl_mange_price, R.id.rl_mange_package_service,
                R.id.rl_feed_back, R.id.rl_about_us, R.id.rl_contact_us, R.id.tv_leave_login);
        delegate.setRefreshListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Appending to an empty string turns the member id into the String the queries take.
        userId = "" + UserSession.getInstance().getMemberId(getContext());
        netService.queryAccount(userId);
        netService.queryBankCard(userId);
        netService.queryPayPwdStatus(userId);
        netService.queryMemberInfo(userId);
        // Shown once for the whole batch; onComplete dismisses it.
        delegate.queryLoadingDialog.show();
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);
        if (event.getEventId() == 10007) {
            RsQueryAccount result = (RsQueryAccount) event.getData();
            // Only type 1 accounts update the balance: if several match, the last one wins, and if
            // none do, balance and the shown amount keep their earlier values.
            for (RsQueryAccount.AccountsBean item : result.getAccounts()) {
                if (item.getType() == 1) {
                    balance = item.getBalance();
                    delegate.setWithdrawAmount(TextFormatter.formatMoney(balance));
                }
            }
        } else if (event.getEventId() == 10008) {// 银行卡查询
            RsQueryCard result = (RsQueryCard) event.getData();
            List<RsQueryCard.CardsBean> cards = result.getCards();
            // AppFlags.cardBound records whether any card is bound. Only the first card is shown and
            // passed on.
            if (cards == null || cards.size() == 0) {
                AppFlags.cardBound = false;
                boundCard = null;
                delegate.showBankCard(null);
            } else {
                AppFlags.cardBound = true;
                boundCard = cards.get(0);
                delegate.showBankCard(boundCard);
            }
        } else if (event.getEventId() == 100012) { // 是否设置了支付密码
            RsIsSetPayPwd result = (RsIsSetPayPwd) event.getData();
            // Keeps the flag that openPwdSettings reads in step with the label text set below.
            AppFlags.payPasswordSet = result.isSetPayPassword();
            if (result.isSetPayPassword()) {
                delegate.pwdSetText.setText("修改支付密码");
            } else {
                delegate.pwdSetText.setText("设置支付密码");
            }
        } else if (event.getEventId() == 100017) {
            RsQueryByMemberId result = (RsQueryByMemberId) event.getData();
            // Marks the account ready for withdrawal only when a certificate number exists.
            if (!TextUtils.isEmpty(result.getMember().getCertNumber())) {
                // The certificate name is stored as the real name.
                AppFlags.realName = result.getMember().getCertName();
                AppFlags.realNameVerified = true;
            } else {
                AppFlags.realName = "";
                AppFlags.realNameVerified = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_amt:
                openAccountDetail();
                break;
            case R.id.btn_withdraw:
                openWithdraw();
                break;
            case R.id.rl_withdraw_history:
                openWithdrawRecord();
                break;
            case R.id.rl_pwd_set:
                openPwdSettings();
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            case R.id.rl_contact_us:
                delegate.dialPhone();
                break;
            case R.id.tv_leave_login:
                logout();
                break;

            // The six registered rows without a case (brand, store change, technician, price,
            // package service, feedback) end up here.
            default:
                delegate.showToast("敬请期待");
        }
    }

    @Override
    public Class<PersonalView> getDelegateClass() {
        return PersonalView.class;
    }

    void logout() {
        // Removes the stored member id, cookie and token before starting login, then finishes the
        // host activity so back does not return to it.
        PrefsHelper.remove(getActivity(), "memberId");
        PrefsHelper.remove(getActivity(), "cookie");
        PrefsHelper.remove(getActivity(), "token");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    void openWithdrawRecord() {
        Intent intent = new Intent(getActivity(), WithdrawRecordActivity.class);
        startActivity(intent);
    }

    void openAccountDetail() {
        Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
        // boundCard is null when no card is bound or the card query hasn't answered yet.
        intent.putExtra(ApiConfig.keyCard, boundCard);
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Repeats the account, card and member info queries but not the pay password status;
        // onComplete ends the pull animation.
        netService.queryAccount(userId);
        netService.queryBankCard(userId);
        netService.queryMemberInfo(userId);
    }

    @Override
    public void onRefresh(ItemEvent event) {
        super.onRefresh(event);
        // Item event 1001 refreshes only the balance.
        if (event.getEventId() == 1001) {
            netService.queryAccount(userId);
        }
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        // Runs on every completion, whichever request it follows.
        delegate.refreshLayout.finishRefresh();
        delegate.queryLoadingDialog.dismiss();
    }

    void openPwdSettings() {
        // Experience logins never reach the password screens; they get the tip dialog instead.
        if (UserSession.getInstance().isExperienceLogin(getContext())) {
            TipDialog tipDialog = new TipDialog.Builder().setButtonText("联系我们")
                    .setMessage("当前为体验账号，如需体验完整功能，请联系悦享汇:021-12345678")
                    .setListener(new TipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            delegate.dialPhone();
                        }
                    }).build(getContext());
            tipDialog.show();
        } else {
            // AppFlags.payPasswordSet is false until the pay password query returns, so an early tap
            // opens the set screen.
            if (AppFlags.payPasswordSet) {
                Intent intent = new Intent(getActivity(), ModifyPwdActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), SetPwdActivity.class);
                startActivity(intent);
            }
        }
    }

    void openWithdraw() {

        // Same experience login gate as openPwdSettings.
        if (UserSession.getInstance().isExperienceLogin(getContext())) {
            TipDialog tipDialog = new TipDialog.Builder().setButtonText("联系我们")
                    .setMessage("该版本为体验账号，如需体验完整功能，请联系悦享汇:021-12345678")
                    .setListener(new TipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            delegate.dialPhone();
                        }
                    }).build(getContext());
            tipDialog.show();
        } else {
            // Until the member info query reports a certificate number, withdraw opens real name
            // verification instead; balance is still null here if the account query hasn't
            // answered.
            if (AppFlags.realNameVerified) {
                Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                intent.putExtra(ApiConfig.keyBalance, balance);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), RealNameActivity.class);
                startActivity(intent);
            }
        }
    }
}
