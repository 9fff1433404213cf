package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.TestServer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A10: the store web tabs and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    @Test
    public void webTabLoadsWithStoreAndCookieAndRefreshes() {
        MainActivity main = Screens.loginToMain();
        main.findViewById(R.id.tab_order).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The order tab's fragment is found by its tag "2".
        WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.wv_common);
        ShadowWebView shadow = shadowOf(web);
        // The tab's URL carries the selected store's id, 11.
        String url = ApiConfig.orderListUrl + "?storeId=11";
        // taken before the SDK's bridge hands the page its options
        assertEquals(url, shadow.getLastLoadedUrl());
        Screens.settle();
        // After settling, the page URL has a cookie set.
        assertTrue(CookieManager.getInstance().getCookie(url) != null);
        // the engine starts and finishes the page; pulling the tab down loads it again
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
        // A blank page is loaded first, so the reload by the refresh below shows again as the last
        // loaded URL.
        web.loadUrl("about:blank");
        SmartRefreshLayout refresh = (SmartRefreshLayout) ((View) web.getParent()).findViewById(R.id.srfl_webview);
        Screens.drag(refresh, 400);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Other links open in the web page screen, with the store id appended.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.merchant.example/member/7");
        assertEquals("https://m.merchant.example/member/7?storeId=11",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "beauty://login");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageFollowsBeautyLinks() {
        Intent intent = new Intent().putExtra("url", ApiConfig.rootUrl + "/orderDetail/9001?storeId=11");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_common);
        assertEquals(ApiConfig.rootUrl + "/orderDetail/9001?storeId=11", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "beauty://home");
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "beauty://back");
        assertTrue(page.isFinishing());
    }
}
