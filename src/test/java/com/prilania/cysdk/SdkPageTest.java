package com.prilania.cysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.core.WebJsBridge;
import com.prilania.cysdk.event.ClickEvent;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.cysdk.task.H5PageChangeTask;
import com.prilania.cysdk.task.PageChangeTask;
import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.AgreementActivity;
import com.prilania.mfavormerchant.act.LoginActivity;
import com.prilania.mfavormerchant.act.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** S3 page paths, S4 clicks, S7 the web bridge, S8 the hidden aid page, on the app's screens. */
public class SdkPageTest extends SdkTestSupport {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void s3_leavingPagesGivesPagePathsWithSessionAndEnd() throws Exception {
        ready();
        ActivityController<LoginActivity> a = Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(300);
        ActivityController<AgreementActivity> b = Robolectric.buildActivity(AgreementActivity.class).setup();
        a.pause().stop();

        List<JsonObject> paths = await("pagepath", 1);
        JsonObject jump = paths.get(0);
        assertEquals(LoginActivity.class.getName(), jump.get("p").getAsString());
        assertEquals(AgreementActivity.class.getName(), jump.get("q").getAsString());
        assertTrue(jump.get("s2").getAsString().matches("\\d+_\\d+"));

        a.destroy();
        b.pause().stop().destroy();
        paths = await("pagepath", 2);
        assertEquals("END", paths.get(1).get("q").getAsString());
        assertEquals(AgreementActivity.class.getName(), paths.get(1).get("p").getAsString());
    }

    @Test
    public void s4_tapOnAButtonGivesAClientEventWithItsPath() throws Exception {
        ready();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        View decor = page.getWindow().getDecorView();
        int[] at = new int[2];
        View button = page.findViewById(R.id.tv_get_verify_code);
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));

        List<JsonObject> events = await("client_event", 1);
        assertEquals(1, events.size());
        assertEquals(((TextView) button).getText().toString(), events.get(0).get("y").getAsString());
        String path = events.get(0).get("y2").getAsString();
        assertTrue(path, path.startsWith("MainWindow/") && path.contains("#tv_get_verify_code["));
    }

    /** A window whose view is animating when the SDK would hook it is hooked once that is over. */
    @Test
    public void windowAnimatingAtItsHookIsHookedOnceTheAnimationIsOver() throws Exception {
        ready();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = new Dialog(page);
        TextView text = new TextView(page);
        dialog.setContentView(text);
        dialog.show();
        idle();
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(300);
        fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        text.setAnimation(fade);
        ViewGroup window = (ViewGroup) dialog.getWindow().getDecorView();
        ActivityTracker.getInstance().getViewPath(window);
        assertNull(RootViewSource.findHookedGroup(window));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(RootViewSource.findHookedGroup(window));
    }

    @Test
    public void clickEventAndItsCopyKeepTheTargetAndTheClickName() throws Exception {
        ready();
        ClickEvent click = ClickEvent.newClick();
        assertEquals("ActionEvent", click.getEventName());
        click.eventTarget = new EventLog();
        assertSame(click.eventTarget, click.copy().eventTarget);
    }

    @Test
    public void sameNativePageLoggedWithoutABackgroundTimeEndsNow() throws Exception {
        ready();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).get();
        SdkConfig.getInstance().setDeviceInfo(new NameValue(LoginActivity.class.getName(), "1"));
        SdkConfig.getInstance().setBackgroundProcessTime(-1);
        long before = System.currentTimeMillis();
        new PageChangeTask(page, ActivityTracker.getInstance(), true, true).run();
        JsonObject end = await("pagepath", 1).get(0);
        assertEquals("END", end.get("q").getAsString());
        assertTrue(end.toString(), Long.parseLong(end.get("t2").getAsString()) >= before);
    }

    @Test
    public void h5ChangeAfterTheLastUrlWasClearedIsLoggedAndStored() throws Exception {
        ready();
        String url = "http://shop.example/h5/a.html";
        SdkConfig.getInstance().setDeviceInfo(new NameValue(WebViewActivity.class.getName(), "1"));
        SdkConfig.getInstance().setAppInfo(new KeyValue("", ""));
        new H5PageChangeTask("about:blank", url, false).run();
        List<JsonObject> paths = await("pagepath", 1);
        assertEquals(1, paths.size());
        assertEquals(url, paths.get(0).get("qr").getAsString());
        assertEquals(url, SdkConfig.getInstance().getAppInfo().key);
    }

    @Test
    public void s7_webViewGetsTheScriptAndUrlChangesGiveH5PagePaths() throws Exception {
        ready();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(300);
        Intent intent = new Intent().putExtra("url", "http://shop.example/h5/index.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        await("pagepath", 1);

        WebView webView = (WebView) page.findViewById(R.id.wv_common);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        assertTrue(client instanceof WebJsBridge);
        assertTrue(SdkManager.getInstance().getBridgeRef().get() == client);
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:webviewJSbridge.getAppOptions("));

        String url1 = "http://shop.example/h5/a.html";
        String url2 = "http://shop.example/h5/b.html";
        webView.loadUrl(url1);
        client.onProgressChanged(webView, 100);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("webviewJSbridge"));
        List<JsonObject> paths = await("pagepath", 2);
        assertEquals(url1, paths.get(1).get("qr").getAsString());
        assertEquals(WebViewActivity.class.getName(), paths.get(1).get("p").getAsString());

        webView.loadUrl(url2);
        client.onProgressChanged(webView, 90);
        // the script's javascript: load takes the page's URL here, not on a device
        webView.loadUrl(url2);
        client.onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        paths = await("pagepath", 3);
        assertEquals(url1, paths.get(2).get("pr").getAsString());
        assertEquals(url2, paths.get(2).get("qr").getAsString());
    }

    @Test
    public void s8_aidMessageFromTheHiddenPageGivesOneAidalog() throws Exception {
        ready();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        WebView hidden = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(host() + "/adskip/aid_getter.html", shadowOf(hidden).getLastLoadedUrl());

        // the page hands its aid over by navigating to the bridge address
        Matcher m = Pattern.compile("encodeURIComponent\\(\"([0-9a-f]+)\"\\)")
                .matcher(get("/adskip/aid_getter.html"));
        assertTrue(m.find());
        WebViewClient client = shadowOf(hidden).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(hidden, "jsbridge://message/" + m.group(1)));
        assertFalse(client.shouldOverrideUrlLoading(hidden, "http://shop.example/"));

        List<JsonObject> logs = await("aidalog", 1);
        assertEquals(m.group(1), logs.get(0).get("va").getAsString());
        Robolectric.buildActivity(AgreementActivity.class).setup();
        Thread.sleep(400);
        assertEquals(1, records("aidalog").size());
    }
}
