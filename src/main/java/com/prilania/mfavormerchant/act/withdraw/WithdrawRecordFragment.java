/*
 * Lists withdrawal records, 15 per page, loading page 1 in onCreate and further pages on
 * load-more. pageIndex always names the page to request next. onSuccess advances it only when a
 * page returns data, so an empty page is requested again on the next pull. Tapping a row opens
 * WithdrawResultFragment with that record's trade id in the same host.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsQueryWithdraw;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

public class WithdrawRecordFragment extends DelegateFragment<WithdrawRecordView> implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadmoreListener {

    private int pageSize = 15;
    /**
     * Starts at the first page and is incremented after each non-empty response. Example: page 1
     * returns 15 rows, so the index becomes 2; page 2 returns none, so it stays 2.
     */
    private int pageIndex = 1;

    private String userId;

    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this, R.id.head_back_relative);
        delegate.setRefreshListener(this);
        delegate.recordList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once and reused for every later page request.
        userId = "" + UserSession.getInstance().getMemberId(getContext());
        netService.queryRecords(userId, pageSize, pageIndex);
    }

    @Override
    public Class<WithdrawRecordView> getDelegateClass() {
        return WithdrawRecordView.class;
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> dataEvent) {
        super.onSuccess(dataEvent);
        if (dataEvent.getEventId() == 10004) {
            RsQueryWithdraw rsQueryWithdraw = (RsQueryWithdraw) dataEvent.getData();
            // The index is still 1 only while no page has returned data, so an empty first result
            // shows the empty layout and leaves the index at 1.
            if (pageIndex == 1) { // 首次加载
                // Called even for a null or empty list; showEmpty then reveals the empty layout
                // that showRecords had just hidden.
                delegate.showRecords(rsQueryWithdraw.getData());
                if (isEmptyResult(rsQueryWithdraw)) {
                    delegate.showEmpty();
                } else {
                    pageIndex++;
                }
            } else { // 加载更多
                // An empty later page only shows a toast; rows already listed stay as they are.
                if (isEmptyResult(rsQueryWithdraw)) {
                    delegate.showToast("没有更多记录了");
                } else {
                    pageIndex++;
                    delegate.appendRecords(rsQueryWithdraw.getData());
                }
            }
        }
    }

    private boolean isEmptyResult(RsQueryWithdraw rsQueryWithdraw) {
        return rsQueryWithdraw.getData() == null || rsQueryWithdraw.getData().size() == 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_relative:
                getHostActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        netService.queryRecords(userId, pageSize, pageIndex);
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        delegate.showLoading();
    }

    @Override
    public void onComplete(NotifyEvent completeEvent) {
        super.onComplete(completeEvent);
        // Stops the load-more spinner on every completed request, including the first load.
        delegate.refreshLayout.finishLoadmore();
        delegate.hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which holds every page loaded so far.
        List<RsQueryWithdraw.DataBean> list = delegate.adapter.getData();
        Bundle bundle = new Bundle();
        bundle.putString("tradeId", list.get(position).getTradeId()+"");
        getHostActivity().openFragment(WithdrawResultFragment.class, R.id.fl_content, true, bundle);
    }
}
