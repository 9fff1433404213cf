/*
 * Drives the home tab: on view creation it requests the header data and the first page of orders,
 * and each answer comes back through onSuccess, which routes it by event id to HomeView. Pull to
 * refresh resets pageIndex to 1 and repeats both requests, while load more raises pageIndex and
 * asks only for the next order page, and onError lowers it again if that request fails. A response
 * cast to RsLogin stores the user list in UserSession, empties the adapter and reloads from page
 * 1. MainActivity calls into it to open the consume detail page for a scanned code and to start
 * the scanner once camera permission is granted.
 */
package com.prilania.mfavormerchant.act.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.WebViewActivity;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.ItemEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.ChangeStoreData;
import com.prilania.mfavormerchant.core.model.HomeObjectBean;
import com.prilania.mfavormerchant.core.model.OrderBean;
import com.prilania.mfavormerchant.core.model.RsHomeButtonAndRank;
import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.RsOrderInfo;
import com.prilania.mfavormerchant.core.model.RsStore;
import com.prilania.mfavormerchant.core.model.UserInfo;
import com.prilania.mfavormerchant.widget.QrCodeDialog;
import com.google.zxing.client.android.decode.CaptureActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends DelegateFragment<HomeView> implements View.OnClickListener,
        OnLoadmoreListener, OnRefreshListener {

    /**
     * Orders per page, sent with every queryOrderList call.
     */
    private final int pageSize = 20;
    /**
     * 1-based number of the page the latest order request asked for; refresh and a login response
     * reset it to 1, load more raises it, and a failed order request lowers it back.
     */
    private int pageIndex = 1;
    /**
     * Holds the most recent store QR dialog; each store response replaces it.
     */
    private QrCodeDialog storeDialog;

    /**
     * Time passed to queryHomeHead; it starts at construction and is reset on every successful
     * response of any kind, so each header request carries the time of the last success.
     */
    private Long lastLoadTime = System.currentTimeMillis();

    /**
     * Required by View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both gestures on HomeView's refresh layout come back to this fragment's onRefresh and
        // onLoadmore.
        delegate.setRefreshListener(this);
        delegate.setLoadMoreListener(this);
    }

    @Override
    public Class<HomeView> getDelegateClass() {
        return HomeView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load: the header, then page 1 of the orders; both answers arrive asynchronously
        // in onSuccess.
        netService.queryHomeHead(lastLoadTime);
        netService.queryOrderList(pageSize, pageIndex);
    }

    @Override
    public void onSuccess(DataEvent<BaseModel> event) {
        super.onSuccess(event);

        lastLoadTime = System.currentTimeMillis();

        // 登录信息成功，保存用户信息
        if (10005 == event.getEventId()) {
            // The session's user list is replaced before the header is requested again, so the
            // header handler below reads the new list.
            RsLogin result = (RsLogin) event.getData();
            UserSession.getInstance().setUserInfoList(getContext(), result.getData().getUserInfoDTO());

            // 用户信息更新之后再刷新HomeAdapter的数据
            pageIndex = 1;
            // Empties the adapter back to its head, then re-requests the header and page 1 so the
            // list is rebuilt for the updated user.
            delegate.clearData();
            netService.queryHomeHead(lastLoadTime);
            netService.queryOrderList(pageSize, pageIndex);

        } else if (10003 == event.getEventId()) {
            RsHomeButtonAndRank result = (RsHomeButtonAndRank) event.getData();
            // The header title is overwritten with the current user's store name from the session
            // rather than taken from the response, and the session's user list goes along with it.
            UserInfo userInfo = UserSession.getInstance().getCurrentUser();
            result.setHometitle(userInfo.getStoreName());
            delegate.showRankAndUsers(result, UserSession.getInstance().getUserInfoList());

        } else if (10006 == event.getEventId()) {
            RsOrderInfo result = (RsOrderInfo) event.getData();
            // Java generics won't pass a List<OrderBean> as a List<HomeObjectBean>, so the orders
            // are copied one by one into appendList, which works because each OrderBean is a
            // HomeObjectBean.
            List<OrderBean> orders = result.getData().getOrderListDTOList();
            List<HomeObjectBean> appendList = new ArrayList<>();

            // The total count is shown on every order response, empty ones included.
            delegate.showOrderCount(result.getData().getCount());

            // An empty page shows a toast; an empty page 1 also clears the list, and a later one
            // leaves it as it is, so pageIndex has still been advanced by load more.
            if (orders == null || orders.size() == 0) {
                delegate.showToast(getString(R.string.have_no_record));
                if (pageIndex == 1) {
                    delegate.showObjects(appendList);
                }
            } else {
                for (OrderBean item : orders) {
                    appendList.add(item);
                }

                // Page 1 (first load, refresh or login) replaces the whole list; later pages are
                // appended to it.
                if (pageIndex == 1) {
                    delegate.showObjects(appendList);
                } else {
                    delegate.appendObjects(appendList);
                }
            }
        } else if (event.getEventId() == 100027) {
            RsStore result = (RsStore) event.getData();
            // A new dialog for each store response: it encodes the current store's code when created.
            storeDialog = new QrCodeDialog(getContext(), delegate);

            // The dialog gets the response's data before it is shown.
            storeDialog.setDataBean(result.getData());
            storeDialog.show();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Paging restarts at page 1 so the order response replaces the list; the header is asked
        // for again with the time of the last success.
        pageIndex = 1;
        netService.queryOrderList(pageSize, pageIndex);
        netService.queryHomeHead(lastLoadTime);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request; onError rolls it back if the request fails,
        // nothing does if it comes back empty.
        pageIndex += 1;
        netService.queryOrderList(pageSize, pageIndex);
    }

    @Override
    public void onError(ValueEvent<BaseModel> event) {
        super.onError(event);
        // A failed page is asked for again by the next load more.
        if (10006 == event.getEventId() && pageIndex > 1) {
            // Example: load more moves page 2 to 3; if page 3 fails it drops back to 2, so the
            // next load more asks for 3 again. Page 1 is never lowered, and only the order request
            // (10006) is rolled back.
            pageIndex -= 1;
        }
    }

    @Override
    public void onStart(EmptyEvent event) {
        super.onStart(event);
        // Each request start shows the loading indicator; onComplete hides it.
        delegate.showLoading();
    }

    @Override
    public void onRefresh(ItemEvent event) {
        super.onRefresh(event);
        // Item event 1000 carries a ChangeStoreData; its role and store ids are sent as strings by
        // appending them to an empty string.
        if (event.getEventId() == 1000) {
            ChangeStoreData changeStoreData = (ChangeStoreData) event.getData();
            netService.changeStore(changeStoreData.getRoleId() + "", changeStoreData.getStoreId() + "");
        }
    }

    @Override
    public void onComplete(NotifyEvent event) {
        super.onComplete(event);
        delegate.hideLoading();
        // Both the refresh and the load more animation are ended on every completion, whichever
        // gesture started the request.
        delegate.refreshLayout.finishRefresh();
        delegate.refreshLayout.finishLoadmore();
    }

    /**
     * Called by MainActivity with the scanner's result. The URL is consumeDetailUrl, then the
     * code, '?', and the session's store id: code abc with store id 12 gives consumeDetailUrl
     * followed by abc?12.
     */
    public void openWebPage(String qrCode) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", ApiConfig.consumeDetailUrl + qrCode + "?" + UserSession.getInstance().getStoreId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the camera; an empty array, as when the request is cancelled, counts
        // as a refusal.
        if (requestCode == ApiConfig.requestCodeCamera) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                // The scanner is started from the host activity, so its result arrives in
                // MainActivity.onActivityResult, which passes it back to openWebPage.
                getActivity().startActivityForResult(intent, ApiConfig.requestCodeScan);
            } else {
                delegate.showToast("您拒绝悦享汇使用相机，扫码功能无法使用");
            }
        }
    }
}
