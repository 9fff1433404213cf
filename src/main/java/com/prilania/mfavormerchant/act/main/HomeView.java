/*
 * Binds the home layout, a SmartRefreshLayout around a RecyclerView backed by HomeAdapter, and
 * gives HomeFragment methods to replace, append or reset rows and to set the header and order
 * count.
 */
package com.prilania.mfavormerchant.act.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.adapter.HomeAdapter;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.HomeObjectBean;
import com.prilania.mfavormerchant.core.model.RsHomeButtonAndRank;
import com.prilania.mfavormerchant.core.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HomeView extends BaseDelegate {

    /**
     * Package-private so HomeFragment can reach refreshLayout directly to end the refresh and load
     * more animations.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private HomeAdapter adapter;
    private TextView experienceTip;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        super.initData();
        refreshLayout = findView(R.id.srfl_home);
        recyclerView = findView(R.id.rv_home);
        // The adapter is created once here, and every display method below goes through it, so
        // initData has to run before any of them.
        adapter = new HomeAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        experienceTip = findView(R.id.tv_experience_tip);
        // The experience tip is only ever made visible here; for other logins it keeps the
        // layout's visibility.
        if (UserSession.getInstance().isExperienceLogin(getActivity())) {
            experienceTip.setVisibility(View.VISIBLE);
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setLoadMoreListener(OnLoadmoreListener listener) {
        refreshLayout.setOnLoadmoreListener(listener);
    }

    /**
     * Replaces every row with beans and redraws; used for page 1, including an empty page 1.
     */
    void showObjects(List<HomeObjectBean> beans) {
        adapter.setItems(beans);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds beans after the existing rows, for pages after the first, and redraws.
     */
    void appendObjects(List<HomeObjectBean> beans) {
        adapter.appendItems(beans);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the header response and the session's user list to the adapter and redraws the whole
     * list.
     */
    void showRankAndUsers(RsHomeButtonAndRank header, List<UserInfo> users) {
        adapter.updateHead(header, users);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the count in the adapter without notifying it, so it appears when a notifying
     * method runs next.
     */
    void showOrderCount(int count) {
        adapter.setTodayOrderCount(count);
    }

    /**
     * Resets the adapter to its head without a redraw; HomeFragment calls it just before
     * requesting fresh data.
     */
    void clearData() {
        adapter.resetToHead();
    }
}
