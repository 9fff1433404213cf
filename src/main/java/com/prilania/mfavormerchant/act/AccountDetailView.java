/*
 * Drives the wallet balance screen. initData builds a record list whose header row holds the
 * bound-card and balance texts; the host then pushes data in through showFlows, appendFlows,
 * showNoContent, setAmount and showBankCard. Further pages are requested through the load-more
 * listener the host attaches to the refresh layout: the first page replaces the adapter's rows,
 * later pages are appended to them.
 */
package com.prilania.mfavormerchant.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.adapter.AccountDetailAdapter;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsQueryFlows;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

public class AccountDetailView extends BaseDelegate
{
    SmartRefreshLayout refreshLayout;//下拉刷新布局
    TextView           bindCardText;//绑定的银行卡
    TextView           withdrawAmtText;//账户余额
    RelativeLayout     noContentLayout;
    ListView           recordList;
    Button             withdrawButton;
    TextView           titleText;
    RelativeLayout headBackLayout;//头部返回按钮

    private AccountDetailAdapter adapter;//对账流水适配器

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_account_detail;
    }

    @Override
    public void initData()
    {
        super.initData();
        refreshLayout = findView(R.id.srfl_withdraw_record);
        // The header is inflated without a parent, so its card and balance views are found on
        // headView itself rather than through findView.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.account_detail_head,null);
        bindCardText = headView.findViewById(R.id.tv_bind_card);
        withdrawAmtText = headView.findViewById(R.id.tv_withdraw_amt);
        noContentLayout = findView(R.id.rl_no_content);
        recordList = findView(R.id.lv_withdraw_record);
        withdrawButton = findView(R.id.btn_withdraw);
        titleText = findView(R.id.head_title);
        headBackLayout = findView(R.id.head_back_relative);

        // The header is added before setAdapter, which keeps the card and balance row above the
        // records.
        recordList.addHeaderView(headView);

        // Starts with no rows; showFlows supplies the first page.
        adapter = new AccountDetailAdapter(getActivity(),null);

        recordList.setAdapter(adapter);

        titleText.setText("钱包余额");
    }

    /**
     * Hides the empty placeholder and replaces the adapter's rows; the null check builds an
     * adapter when none exists yet.
     */
    void showFlows(List<RsQueryFlows.FlowsBean> data)
    {
        noContentLayout.setVisibility(View.GONE);
        if(adapter == null)
        {
            adapter = new AccountDetailAdapter(getActivity(),data);
        }

        adapter.setData(data);
        recordList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page to the existing adapter, so initData or showFlows must have run
     * first.
     */
    void appendFlows(List<RsQueryFlows.FlowsBean> data)
    {
        adapter.addData(data);
    }

    /**
     * Only shows the placeholder; showFlows is what hides it again.
     */
    void showNoContent()
    {
        noContentLayout.setVisibility(View.VISIBLE);
    }

    void setAmount(String amount)
    {
        withdrawAmtText.setText(amount);
    }

    void showBankCard(RsQueryCard.CardsBean cardsBean)
    {
        //显示绑定的银行卡
        if(cardsBean != null)
        {
            // Builds "bank name（**suffix)" from the suffix TextFormatter.lastFour gives for the
            // card number; a null cardsBean leaves the previous text in place.
            bindCardText.setText(cardsBean.getBankName() + "（**" + TextFormatter.lastFour(cardsBean.getCardNum()) + ")");
        }
    }

    public void setLoadMoreListener(OnLoadmoreListener listener)
    {
        this.refreshLayout.setOnLoadmoreListener(listener);
    }
}
