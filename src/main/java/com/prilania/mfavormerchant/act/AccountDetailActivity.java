/*
 * Shows a merchant's account balance, the bank card passed in the launch intent, and a paged list
 * of account flows. onCreate issues the first flow-page request and the account request through
 * netService, and their results come back in onSuccess keyed by event id. Load-more requests the
 * page at pageIndex, which advances only when a non-empty page arrives. The withdraw button passes
 * the last loaded balance on to withdrawal, or opens real-name verification.
 */
package com.prilania.mfavormerchant.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.realname.RealNameActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawActivity;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryAccount;
import com.prilania.mfavormerchant.core.model.RsQueryCard;
import com.prilania.mfavormerchant.core.model.RsQueryFlows;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.List;

public class AccountDetailActivity extends DelegateActivity<AccountDetailView>
    implements View.OnClickListener, OnLoadmoreListener,
    OnRefreshListener {
  /**
   * Stays null until an account response with a type-1 entry arrives, so a withdrawal opened
   * earlier receives a null balance extra.
   */
  private BigDecimal balance;
  private int pageSize = 15;
  /**
   * One-based number of the next page to request, with 15 flows per page.
   */
  private int pageIndex = 1;
  private RsQueryCard.CardsBean card;
  private String merchantId;

  @Override public void initListeners() {
    super.initListeners();
    delegate.setClickListeners(this, R.id.btn_withdraw, R.id.head_back_relative);
    delegate.setLoadMoreListener(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The member id is turned into a string and used as merchantId for both queries.
    merchantId = String.valueOf(UserSession.getInstance().getMemberId(this));
    card = getIntent().getParcelableExtra(ApiConfig.keyCard);
    netService.queryFlows(merchantId, pageSize, pageIndex);
    netService.queryAccount(merchantId);
    delegate.showBankCard(card);
  }

  @Override public Class<AccountDetailView> getDelegateClass() {
    return AccountDetailView.class;
  }

  @Override public void onSuccess(DataEvent<BaseModel> event) {
    super.onSuccess(event);
    // Event 100009 carries an RsQueryFlows result and event 10007 an RsQueryAccount result.
    if (event.getEventId() == 100009) {
      RsQueryFlows rsQueryFlows = (RsQueryFlows) event.getData();

      // Example: at pageIndex 1 a page of 15 flows replaces the list and pageIndex becomes 2. If
      // page 2 comes back empty, the toast shows and pageIndex stays 2, so the next load-more asks
      // for page 2 again.
      if (pageIndex == 1) {
        if (isFlowsEmpty(rsQueryFlows)) {
          delegate.showNoContent();
        } else {
          pageIndex++;
          delegate.showFlows(rsQueryFlows.getFlows());
        }
      } else {
        if (isFlowsEmpty(rsQueryFlows)) {
          delegate.showToast("没有更多记录了");
        } else {
          pageIndex++;
          delegate.appendFlows(rsQueryFlows.getFlows());
        }
      }
    } else if (event.getEventId() == 10007) {
      RsQueryAccount rs = (RsQueryAccount) event.getData();
      List<RsQueryAccount.AccountsBean> beanList = rs.getAccounts();
      // Every account of type 1 updates balance and the displayed amount, so the last such entry
      // wins; other types are ignored.
      for (RsQueryAccount.AccountsBean bean : beanList) {
        if (bean.getType() == 1) {
          balance = bean.getBalance();
          delegate.setAmount(TextFormatter.formatMoney(balance));
        }
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_withdraw:
        openWithdraw();
        break;
      case R.id.head_back_relative:
        finish();
        break;
    }
  }

  /**
   * A null response, a null flow list and an empty flow list all count as empty.
   */
  private boolean isFlowsEmpty(RsQueryFlows rsQueryFlows) {
    return rsQueryFlows == null
        || rsQueryFlows.getFlows() == null
        || rsQueryFlows.getFlows().size() == 0;
  }

  @Override public void onLoadmore(RefreshLayout refreshlayout) {
    // Requests the page at the current pageIndex; onSuccess decides whether the index moves on.
    netService.queryFlows(merchantId, pageSize, pageIndex);
  }

  @Override public void onRefresh(RefreshLayout refreshlayout) {

  }

  @Override public void onStart(EmptyEvent event) {
    super.onStart(event);
    delegate.showLoading();
  }

  @Override public void onComplete(NotifyEvent event) {
    super.onComplete(event);
    // Every completed request, including the two started in onCreate, ends the load-more animation
    // and hides the loading view.
    delegate.refreshLayout.finishLoadmore();
    delegate.hideLoading();
  }

  void openWithdraw() {
    if (AppFlags.realNameVerified) {
      Intent it = new Intent(this, WithdrawActivity.class);
      it.putExtra(ApiConfig.keyBalance, balance);
      startActivity(it);
    } else {
      // Without AppFlags.realNameVerified the user is sent to real-name verification instead of withdrawal.
      startActivity(new Intent(this, RealNameActivity.class));
    }
  }
}
