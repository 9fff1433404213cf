package com.prilania.cysdk.web.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilania.cysdk.web.WebViewInit;
import com.prilania.cysdk.web.client.JsMessageCallback;
import com.prilania.cysdk.web.client.JsWebViewClient;
import com.prilania.cysdk.web.client.LoggingChromeClient;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.task.StartupReportTask;

/**
 * Attaches an invisible WebView to the activity's content view, loads a page in it and forwards
 * messages from the page to a background report task.
 */
public class WebViewLoader {
    private Context context;
    public WebViewLoader(Context context){
        this.context = context;
    }

    public void load(){
        createWebView();
    }
    private void createWebView(){
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // GONE keeps the view out of layout and drawing while still letting the page run.
        webView.setVisibility(View.GONE);
        // A ClassCastException follows if the context is not an Activity.
        ViewGroup rootView = getContentView((Activity) context);
        // Adding at the child count places the view after every existing child.
        rootView.addView(webView, rootView.getChildCount());
        configureSettings(webView, context);
        // The clients are set after loadUrl is called; early callbacks from the load could reach
        // the default clients.
        webView.loadUrl(WebViewInit.aidGetterUrl);
        webView.setWebViewClient(new JsWebViewClient(new JsBridgeCallback()));
        webView.setWebChromeClient(new LoggingChromeClient());
    }

    private void configureSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        // The loaded page depends on script and DOM storage, so both are turned on before the
        // load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    private ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    class JsBridgeCallback implements JsMessageCallback{
        @Override
        public void onMessage(String message) {
            // Each message starts a report task off the calling thread.
            TaskExecutor.execute(new StartupReportTask(message));
        }
    }
}
