/*
 * Binds the personal tab layout: it looks up the rows and texts, creates the loading dialog, and
 * gives PersonalFragment setters for the withdrawable amount and the bound card, while
 * refreshLayout, pwdSetText and queryLoadingDialog stay package-private for the fragment to use
 * directly.
 */
package com.prilania.mfavormerchant.act.main;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PersonalView extends BaseDelegate {

    SmartRefreshLayout refreshLayout;
    TextView pwdSetText;
    /**
     * Created in initData with the activity; PersonalFragment shows it when its first queries go
     * out and dismisses it in onComplete.
     */
    LoadingDialog queryLoadingDialog;
    private RelativeLayout changeStoreLayout, technicianLayout, priceLayout,
            packageLayout, feedBackLayout, aboutUsLayout, contactUsLayout,
            pwdSetLayout;
    private TextView withdrawAmountText, bindCardText, leaveLoginText;
    private Button withdrawButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void initData() {
        super.initData();
        withdrawAmountText = findView(R.id.tv_withdraw_amt);
        withdrawButton = findView(R.id.btn_withdraw);
        bindCardText = findView(R.id.tv_bind_card);
        pwdSetLayout= findView(R.id.rl_pwd_set);
        changeStoreLayout = findView(R.id.rl_change_store);
        technicianLayout = findView(R.id.rl_manage_technician);
        priceLayout = findView(R.id.rl_mange_price);
        packageLayout = findView(R.id.rl_mange_package_service);
        feedBackLayout = findView(R.id.rl_feed_back);
        aboutUsLayout = findView(R.id.rl_about_us);
        contactUsLayout = findView(R.id.rl_contact_us);
        leaveLoginText = findView(R.id.tv_leave_login);
        pwdSetText= findView(R.id.tv_set_pwd);

        refreshLayout = findView(R.id.srfl_personal);
        queryLoadingDialog = new LoadingDialog(getActivity());
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Receives text already formatted by TextFormatter.formatMoney.
     */
    void setWithdrawAmount(String formattedAmount) {
        withdrawAmountText.setText(formattedAmount);
    }

    void showBankCard(RsQueryCard.CardsBean card) {
        String formattedCard;
        // A null card shows the layout's 未绑定银行卡 again.
        if (card != null) {
            // Example: bank name ABC with lastFour returning 1234 gives ABC（**1234); the opening
            // bracket is full-width and the closing one ASCII.
            formattedCard = card.getBankName() + "（**" + TextFormatter.lastFour(card.getCardNum()) + ")";
            bindCardText.setText(formattedCard);
        } else {
            bindCardText.setText("未绑定银行卡");
        }
    }
}
