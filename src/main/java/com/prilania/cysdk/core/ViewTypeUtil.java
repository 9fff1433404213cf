package com.prilania.cysdk.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Tells web views apart and installs the SDK's JS bridge on them.
 */
public class ViewTypeUtil {

    /**
     * A view that shows a web page without being an android.webkit.WebView (a WebView of another
     * engine): some class of its hierarchy is named ...WebView.
     */
    public static boolean isWebContainer(View view) {
        if (view == null || view instanceof WebView) {
            return false;
        }
        // The search stops at View, so framework classes above it are never matched. For example,
        // a class extending com.x.XWebView matches through its superclass name.
        for (Class<?> c = view.getClass(); c != null && c != View.class; c = c.getSuperclass()) {
            if (c.getSimpleName().endsWith("WebView")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a WebJsBridge in front of the WebView's own chrome client (kept as its delegate),
     * marks the WebView's activity as the page hosting H5 and lets WebViewRetryTask find the
     * bridge. A WebView already bridged is left as it is; other engines are not bridged.
     */
    public static void hookView(View view) {
        if (!(view instanceof WebView)) {
            return;
        }
        WebView webView = (WebView) view;
        // getWebChromeClient exists only from API 26. Below that, the current client cannot be
        // read, so the bridge wraps a fresh WebChromeClient and an earlier bridge is not detected.
        WebChromeClient current = Build.VERSION.SDK_INT >= 26 ? webView.getWebChromeClient() : null;
        if (current instanceof WebJsBridge) {
            return;
        }
        WebJsBridge bridge = new WebJsBridge(webView, current != null ? current : new WebChromeClient());
        webView.setWebChromeClient(bridge);
        // Only the latest bridge is kept, and only weakly, so the WebView can still be collected.
        SdkManager.getInstance().bridgeRef = new WeakReference<WebJsBridge>(bridge);
        if (webView.getContext() instanceof Activity) {
            com.prilania.cysdk.config.SdkConfig.topActivity = (Activity) webView.getContext();
        }
        // The bridge runs on the WebView's thread after the hook returns.
        webView.post(bridge);
    }
}
