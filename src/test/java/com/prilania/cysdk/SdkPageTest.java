package com.prilania.cysdk;

import static com.prilania.cysdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.core.WebJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** S3 page paths, S4 clicks, S7 the web bridge, S8 the hidden aid page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkPageTest {

    public static class PageA extends Activity {
    }

    public static class ButtonPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            Button button = new Button(this);
            button.setText("Pay");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(300, 120));
            setContentView(layout);
        }
    }

    public static class WebPage extends Activity {
        int progressSeen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView webView = new WebView(this);
            webView.setId(android.R.id.primary);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressSeen = newProgress;
                }
            });
            setContentView(webView);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void s3_leavingPagesGivesPagePathsWithSessionAndEnd() throws Exception {
        SdkTestSupport.ready("s3app");
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        Thread.sleep(300);
        ActivityController<ButtonPage> b = Robolectric.buildActivity(ButtonPage.class).setup();
        a.pause().stop();

        List<JsonObject> paths = await("s3app", "pagepath", 1);
        JsonObject jump = paths.get(0);
        assertEquals(PageA.class.getName(), jump.get("p").getAsString());
        assertEquals(ButtonPage.class.getName(), jump.get("q").getAsString());
        assertTrue(jump.get("s2").getAsString().matches("\\d+_\\d+"));

        a.destroy();
        b.pause().stop().destroy();
        paths = await("s3app", "pagepath", 2);
        assertEquals("END", paths.get(1).get("q").getAsString());
        assertEquals(ButtonPage.class.getName(), paths.get(1).get("p").getAsString());
    }

    @Test
    public void s4_tapOnAButtonGivesAClientEventWithItsPath() throws Exception {
        SdkTestSupport.ready("s4app");
        ButtonPage page = Robolectric.buildActivity(ButtonPage.class).setup().get();
        idle();
        View decor = page.getWindow().getDecorView();
        int[] at = new int[2];
        View button = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        button = ((ViewGroup) button).getChildAt(0);
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));

        List<JsonObject> events = await("s4app", "client_event", 1);
        assertEquals(1, events.size());
        assertEquals("Pay", events.get(0).get("y").getAsString());
        String path = events.get(0).get("y2").getAsString();
        assertTrue(path, path.startsWith("MainWindow/") && path.endsWith("/Button[0]"));
    }

    @Test
    public void s7_webViewGetsTheScriptAndUrlChangesGiveH5PagePaths() throws Exception {
        SdkTestSupport.ready("s7app");
        Robolectric.buildActivity(PageA.class).setup();
        Thread.sleep(300);
        WebPage page = Robolectric.buildActivity(WebPage.class).setup().get();
        idle();
        await("s7app", "pagepath", 1);

        WebView webView = (WebView) page.findViewById(android.R.id.primary);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        assertTrue(client instanceof WebJsBridge);
        assertTrue(SdkManager.getInstance().getActivityRef().get() == client);
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:webviewJSbridge.getAppOptions("));

        String url1 = "http://shop.example/h5/a.html";
        String url2 = "http://shop.example/h5/b.html";
        webView.loadUrl(url1);
        client.onProgressChanged(webView, 100);
        assertEquals(100, page.progressSeen);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("webviewJSbridge"));
        List<JsonObject> paths = await("s7app", "pagepath", 2);
        assertEquals(url1, paths.get(1).get("qr").getAsString());
        assertEquals(WebPage.class.getName(), paths.get(1).get("p").getAsString());

        webView.loadUrl(url2);
        client.onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        paths = await("s7app", "pagepath", 3);
        assertEquals(url1, paths.get(2).get("pr").getAsString());
        assertEquals(url2, paths.get(2).get("qr").getAsString());
    }

    @Test
    public void s8_aidMessageFromTheHiddenPageGivesOneAidalog() throws Exception {
        SdkTestSupport.ready("s8app");
        PageA page = Robolectric.buildActivity(PageA.class).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        WebView hidden = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(SdkTestSupport.host() + "/adskip/aid_getter.html", shadowOf(hidden).getLastLoadedUrl());

        // the page hands its aid over by navigating to the bridge address
        Matcher m = Pattern.compile("encodeURIComponent\\(\"([0-9a-f]+)\"\\)")
                .matcher(SdkTestSupport.get("/adskip/aid_getter.html"));
        assertTrue(m.find());
        WebViewClient client = shadowOf(hidden).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(hidden, "jsbridge://message/" + m.group(1)));
        assertFalse(client.shouldOverrideUrlLoading(hidden, "http://shop.example/"));

        List<JsonObject> logs = await("s8app", "aidalog", 1);
        assertEquals(m.group(1), logs.get(0).get("va").getAsString());
        Robolectric.buildActivity(PageA.class).setup();
        Thread.sleep(400);
        assertEquals(1, SdkTestSupport.records("s8app", "aidalog").size());
        assertNotNull(com.prilania.cysdk.core.SdkConfig.getInstance());
    }
}
