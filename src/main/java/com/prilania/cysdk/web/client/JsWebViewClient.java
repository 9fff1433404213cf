package com.prilania.cysdk.web.client;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Takes the messages a page sends by navigating to jsbridge://message/&lt;url-encoded text&gt;
 * and hands the text to the callback; the navigation itself is cancelled. Other addresses load
 * as usual.
 */
public class JsWebViewClient extends WebViewClient {
    public static final String MESSAGE_PREFIX = "jsbridge://message/";
    private final JsMessageCallback callback;

    public JsWebViewClient(JsMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL or any address without the prefix returns false, so the WebView loads it
        // itself.
        if (url != null && url.startsWith(MESSAGE_PREFIX)) {
            // Only the text after the prefix is URL-decoded and passed on.
            callback.onMessage(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
            return true;
        }
        return false;
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // From API 24 the WebView calls this form; it forwards the URL so both forms follow one
        // rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
