package com.prilania.cysdk.web;

import android.content.Context;

import com.prilania.cysdk.web.loader.WebViewLoader;

/**
 * Loads the hidden page exactly once per process through a static flag.
 */
public class WebViewInit {
    /**
     * Not synchronized, so two threads calling init together could both load.
     */
    private static boolean initialized = false;
    private static WebViewLoader webLoader;
    public static String aidGetterUrl = com.prilania.cysdk.config.SdkConfig.withHost("https://sdkstatic.analytics.example/adskip/aid_getter.html");
    /**
     * The context is cast to Activity later, so it must be an Activity and init must run on the UI
     * thread.
     */
    public static void init(Context context){
        if(!initialized){
            webLoader = new WebViewLoader(context);
            webLoader.load();
            initialized = true;
        }
    }
}
