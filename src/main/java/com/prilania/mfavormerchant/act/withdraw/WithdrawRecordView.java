/*
 * Holds the record list views. showRecords replaces the list contents, appendRecords adds a page,
 * and showEmpty shows the empty layout. The adapter is created in the first showRecords, so
 * appendRecords depends on that call having happened first. WithdrawRecordFragment keeps this
 * order, because it only appends after a first page with data.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.adapter.WithdrawRecordAdapter;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.model.RsQueryWithdraw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

public class WithdrawRecordView extends BaseDelegate {

    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyLayout;
    ListView recordList;
    Button withdrawButton;
    TextView titleView;
    RelativeLayout headBackLayout;

    /**
     * Null until the first showRecords and reused afterwards.
     */
    WithdrawRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    public void initData() {
        super.initData();
        refreshLayout = findView(R.id.srfl_withdraw_record);
        emptyLayout = findView(R.id.rl_no_content);
        recordList = findView(R.id.lv_withdraw_record);
        withdrawButton = findView(R.id.btn_withdraw);
        titleView = findView(R.id.head_title);
        headBackLayout = findView(R.id.head_back_relative);

        titleView.setText("提现记录");

    }

    void showRecords(List<RsQueryWithdraw.DataBean> recordList) {
        emptyLayout.setVisibility(View.GONE);
        // Created once; later calls replace its data through setData and set it on the list again.
        if (adapter == null) {
            adapter = new WithdrawRecordAdapter(getActivity(), recordList);
        }
        adapter.setData(recordList);
        this.recordList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    void appendRecords(List<RsQueryWithdraw.DataBean> recordList) {
        // Uses the adapter made by showRecords; it must not be called before that.
        adapter.addData(recordList);

    }

    public void setRefreshListener(OnLoadmoreListener listener) {
        // Forwards the load-more listener to the refresh layout, so the fragment handles paging.
        refreshLayout.setOnLoadmoreListener(listener);
    }

    void showEmpty() {
        // Stays visible until the next showRecords hides it.
        emptyLayout.setVisibility(View.VISIBLE);
    }



}
