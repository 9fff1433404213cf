package com.prilania.cysdk.core;

import android.content.Context;

import com.prilania.cysdk.util.FileUtils;
import com.prilania.cysdk.util.StringUtils;

/**
 * The tracking script shipped in the app's assets, as a javascript: URL ready for loadUrl;
 * "" when the app ships none.
 */
public class JsSource {
    private static JsSource instance;
    private String js;

    public static synchronized JsSource getInstance() {
        if (instance == null) {
            instance = new JsSource();
        }
        return instance;
    }

    public synchronized String getJs() {
        Context context = SdkManager.getInstance().getContext();
        // Read once per process. A null context leaves js unset, so a later call retries once the
        // SDK has one.
        if (js == null && context != null) {
            String script = FileUtils.readAsset(context, "crawler.mobile.min.js");
            // A missing or empty asset is cached as "", so the asset is not read again.
            js = StringUtils.isEmpty(script) ? "" : "javascript:" + script;
        }
        return js == null ? "" : js;
    }
}
