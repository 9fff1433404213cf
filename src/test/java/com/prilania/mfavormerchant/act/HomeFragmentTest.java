package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.decode.CaptureActivity;
import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.adapter.HomeAdapter;
import com.prilania.mfavormerchant.act.adapter.HomeRankAdapter;
import com.prilania.mfavormerchant.act.main.HomeFragment;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.crypto.AppCrypto;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.HomeObjectBean;
import com.prilania.mfavormerchant.core.model.HomeTechciniansBean;
import com.prilania.mfavormerchant.core.model.OrderBean;
import com.prilania.mfavormerchant.core.model.RsStore;
import com.prilania.mfavormerchant.core.net.ApiService;
import com.prilania.mfavormerchant.core.qrcode.QrCodeEncoder;
import com.prilania.mfavormerchant.core.settings.EventFactory;
import com.prilania.mfavormerchant.widget.BadgeView;
import com.prilania.mfavormerchant.widget.QrCodeDialog;
import com.prilania.mfavormerchant.widget.SplitNumEditText;
import com.prilania.mfavormerchant.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A6 to A9: home figures, menu, rank and orders; switching store; the QR code and its share; ticket codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv_home);
    }

    /**
     * Consumes the next started activity, so each call checks only one click. It fails unless that
     * activity is WebViewActivity, and returns its "url" extra.
     */
    private static String startedUrl(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void homeShowsFiguresMenuRankOrdersAndPages() {
        MainActivity main = Screens.loginToMain();
        assertEquals("体验门店", Screens.text(main, R.id.tv_store_nm));
        // Either formatting of the amount is accepted: with or without the thousands separator.
        assertTrue(Screens.text(main, R.id.tv_td_profit_amt).contains("1,280.00")
                || Screens.text(main, R.id.tv_td_profit_amt).contains("1280.00"));
        // The count sits in full-width parentheses and must be a positive number with no leading
        // zero.
        assertTrue(Screens.text(main, R.id.tv_td_order).matches("今日消费订单（[1-9][0-9]*）"));
        int rows = list(main).getAdapter().getItemCount();
        // At least two rows, because row 1 is clicked below as an order (9001).
        assertTrue(rows > 1);

        GridView menu = (GridView) main.findViewById(R.id.gv_home_menue);
        assertEquals(3, menu.getAdapter().getCount());
        // Menu position 1 opens appointments for store 11 and position 2 shows a dialog. Position
        // 0, the scanner, is covered in another test.
        menu.getAdapter().getView(1, null, menu).performClick();
        assertEquals("https://m.merchant.example/appointments?storeId=11", startedUrl(main));
        menu.getAdapter().getView(2, null, menu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView rank = (RecyclerView) main.findViewById(R.id.rv_home_rank);
        assertEquals(3, rank.getAdapter().getItemCount());
        rank.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(startedUrl(main).matches(".*/appointments\\?isFromRank=1&technicainId=[0-9]+&storeId=11"));
        list(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ApiConfig.rootUrl + "/orderDetail/9001?storeId=11", startedUrl(main));

        SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.srfl_home);
        // A negative drag loads more. With no further page, the no-record toast shows and the row
        // count stays the same.
        Screens.drag(refresh, -400);
        Screens.waitUntil(() -> main.getString(R.string.have_no_record).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, list(main).getAdapter().getItemCount());
        // A positive drag refreshes. The loading dialog must show and then close, and the same
        // data gives the same row count.
        Screens.drag(refresh, 400);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Screens.waitUntil(() -> !loading.isShowing());
        assertEquals(rows, list(main).getAdapter().getItemCount());
    }

    @Test
    public void switchingStoreReloadsHomeAndWebTabs() {
        MainActivity main = Screens.loginToMain();
        // Visiting the activity tab first creates its web fragment (tag "1"), which must reload
        // after the store switch.
        main.findViewById(R.id.tab_activity).performClick();
        main.findViewById(R.id.tab_home).performClick();
        Screens.settle();
        main.findViewById(R.id.rl_head_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView stores = (ListView) popup.getContentView().findViewById(R.id.lv_home_popup_window);
        assertEquals(2, stores.getAdapter().getCount());
        // Position 1 is the second store, id 12.
        stores.performItemClick(null, 1, 1);
        // Settling only after the session holds store 12 lets the reload it triggers finish before
        // the checks.
        Screens.waitUntil(() -> UserSession.getInstance().getCurrentUser().getStoreId() == 12);
        Screens.settle();
        assertEquals(12, UserSession.getInstance().getStoredStoreId(main));
        assertEquals("体验二店", Screens.text(main, R.id.tv_store_nm));
        assertEquals(2, list(main).getAdapter().getItemCount());
        View web = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        // The web tab must be reloaded with the new store's id as its query.
        assertEquals(ApiConfig.activitiesUrl + "?storeId=12",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_common)).getLastLoadedUrl());
    }

    /** The QR icon shows the current store's code, also after switching to another store, and shares it. */
    @Test
    public void qrCodeDialogShowsTheCurrentStoresCode() throws Exception {
        MainActivity main = Screens.loginToMain();
        // With no earlier dialog, any showing QrCodeDialog counts.
        Dialog first = qrCode(main, null, "/cindex/11");
        first.findViewById(R.id.iv_close).performClick();
        assertFalse(first.isShowing());

        main.findViewById(R.id.rl_head_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_home_popup_window)).performItemClick(null, 1, 1);
        Screens.waitUntil(() -> UserSession.getInstance().getCurrentUser().getStoreId() == 12);
        // Passing the first dialog makes the wait require a new one, not the closed one.
        Dialog second = qrCode(main, first, "/cindex/12");

        // sharing loads the store logo from the stand-in; then the request goes to the WeChat SDK,
        // which finds no WeChat app here
        second.findViewById(R.id.ll_wechat).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The share counts as finished only when loading has closed and the WeChat SDK has logged
        // its sendReq.
        Screens.waitUntil(() -> !loading.isShowing() && ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
                .stream().anyMatch(log -> log.msg.startsWith("sendReq")));

        // a store without a logo shares nothing, and its loading closes as well
        ((QrCodeDialog) second).setDataBean(new RsStore.DataBean());
        second.findViewById(R.id.ll_moments).performClick();
        // The same loading dialog instance is expected to show again.
        assertTrue(loading.isShowing());
        Screens.waitUntil(() -> !loading.isShowing());
    }

    private static Dialog qrCode(MainActivity main, Dialog before, String store) throws Exception {
        main.findViewById(R.id.iv_qrcode).performClick();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String url = UserSession.getInstance().getCurrentUser().getCindexUrl();
        assertTrue(url, url.endsWith(store));
        ImageView code = (ImageView) dialog.findViewById(R.id.iv_store_qrcode);
        // Compared pixel for pixel, so the dialog must encode the same URL at size 300.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().sameAs(QrCodeEncoder.encodeQrCode(url, 300)));
        return dialog;
    }

    @Test
    public void scannedAndTypedCodesOpenTheConsumePage() {
        MainActivity main = Screens.loginToMain();
        // With both permissions granted, the scan button opens CaptureActivity directly instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView menu = (GridView) main.findViewById(R.id.gv_home_menue);
        menu.getAdapter().getView(0, null, menu).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Given EXTRA_CODE, CaptureActivity is expected to finish with RESULT_OK during setup.
        scan.putExtra(CaptureActivity.EXTRA_CODE, "T20240001");
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Hands the capture result back to main, as the returning activity would.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // A scanned code goes into the URL as is, followed by "?" and the store id 11.
        assertEquals(ApiConfig.consumeDetailUrl + "T20240001?11", startedUrl(main));

        main.findViewById(R.id.iv_scan_code).performClick();
        Intent typed = shadowOf(main).getNextStartedActivity();
        InputTicketCodeActivity input = Robolectric.buildActivity(InputTicketCodeActivity.class, typed).setup().get();
        ((SplitNumEditText) input.findViewById(R.id.et_ticket_code)).setText("12345678");
        input.findViewById(R.id.btn_comfirm).performClick();
        // A typed code, unlike a scanned one, is encrypted with AppCrypto before it goes into the
        // URL.
        assertEquals(ApiConfig.consumeDetailUrl + AppCrypto.getInstance().encrypt("12345678") + "?11", startedUrl(input));
    }

    /** Without the camera the scan button asks for it; a cancelled ask (no results) is a refusal. */
    @Test
    public void scanAsksForTheCameraAndTakesACancelledAskAsRefused() {
        MainActivity main = Screens.loginToMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView menu = (GridView) main.findViewById(R.id.gv_home_menue);
        menu.getAdapter().getView(0, null, menu).performClick();
        // The permission request appears as an activity started for result with the camera request
        // code.
        assertEquals(ApiConfig.requestCodeCamera, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Empty permission and result arrays stand for a cancelled request, which must be treated
        // as a refusal.
        main.onRequestPermissionsResult(ApiConfig.requestCodeCamera, new String[0], new int[0]);
        assertEquals("您拒绝悦享汇使用相机，扫码功能无法使用", ShadowToast.getTextOfLatestToast());
    }

    /** A load more that fails, as a lost connection does, leaves its page to the next load more. */
    @Test
    public void failedLoadMoreIsAskedForAgain() {
        MainActivity main = Screens.loginToMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        // The real service is kept so every call except the first order page is passed through to
        // it.
        ApiService net = home.netService;
        List<Object> pages = new ArrayList<>();
        home.netService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (proxy, method, args) -> {
                    // ArrayList.add always returns true, so every queryOrderList page is recorded.
                    // Only the first such call fails: it posts event 10006 with an error and never
                    // reaches the server.
                    if (method.getName().equals("queryOrderList") && pages.add(args[1]) && pages.size() == 1) {
                        EventFactory.create(10006).postValue(new BaseModel("4444", "数据获取失败!"));
                        EventFactory.create(10006).postNotify();
                        return null;
                    }
                    return method.invoke(net, args);
                });
        SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.srfl_home);
        Screens.drag(refresh, -400);
        // Settling lets the failure be handled before the second load more.
        Screens.settle();
        Screens.drag(refresh, -400);
        Screens.waitUntil(() -> main.getString(R.string.have_no_record).equals(ShadowToast.getTextOfLatestToast()));
        // Both requests ask for page 2: the failed page is not skipped.
        assertEquals(Arrays.asList(2, 2), pages);
    }

    /** A group-buy order bound to a row that showed another order shows its own description. */
    @Test
    public void reusedOrderRowShowsTheGroupBuyName() {
        MainActivity main = Screens.loginToMain();
        HomeAdapter adapter = (HomeAdapter) list(main).getAdapter();
        adapter.appendItems(Collections.<HomeObjectBean>singletonList(new Gson().fromJson(
                "{\"type\":4,\"name\":\"团购套餐\",\"payMode\":\"writeOffPay\",\"time\":0}", OrderBean.class)));
        // Binds an order row (view type 2) to row 1, then to the appended group-buy order, as a
        // recycled row would be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list(main), 2);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, adapter.getItemCount() - 1);
        assertEquals("团购套餐", ((TextView) row.itemView.findViewById(R.id.tv_order_desc)).getText().toString());
    }

    /** A rank row keeps one badge while it shows a top three place and none after. */
    @Test
    public void reusedRankRowKeepsOnlyItsOwnBadge() {
        MainActivity main = Screens.loginToMain();
        RecyclerView rank = (RecyclerView) main.findViewById(R.id.rv_home_rank);
        // Four technicians: positions 0 to 2 are top three, position 3 is not.
        HomeRankAdapter adapter = new HomeRankAdapter(main, Arrays.asList(new Gson().fromJson(
                "[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"},{\"name\":\"d\"}]", HomeTechciniansBean[].class)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rank, 0);
        ViewGroup box = (ViewGroup) row.itemView.findViewById(R.id.iv_head_icon).getParent();
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Binding top-three places twice must leave one badge, not two.
        assertEquals(1, badges(box));
        adapter.onBindViewHolder(row, 3);
        // Binding a place outside the top three must remove the earlier badge.
        assertEquals(0, badges(box));
    }

    /**
     * Counts the BadgeView children of the head icon's parent.
     */
    private static int badges(ViewGroup box) {
        int n = 0;
        for (int i = 0; i < box.getChildCount(); i++) {
            n += box.getChildAt(i) instanceof BadgeView ? 1 : 0;
        }
        return n;
    }
}
