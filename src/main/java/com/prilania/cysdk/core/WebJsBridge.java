/*
 * Wraps a WebView's existing WebChromeClient so every callback still reaches it, while load
 * progress drives script injection and page-change logging. onProgressChanged injects the script
 * once per page through injectJs. At 100% it calls handlePageChange, which uses the shared lastUrl
 * to tell whether the previous page was native or web. handlePageChange then starts an
 * H5PageChangeTask directly, after a delay, or from an ActivityTracker callback. sendAppOptions
 * pushes app, user and device identifiers to the page, and run loads the script and sends those
 * options. lastUrl, topActivity and webActPageHasSendLog are static state shared through the
 * config SdkConfig.
 */
package com.prilania.cysdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.circle.CircleManager;
import com.prilania.cysdk.support.MetaDataReader;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.monitor.Callback;
import com.prilania.cysdk.task.H5PageChangeTask;
import com.prilania.cysdk.util.AppInfo;
import com.prilania.cysdk.util.FileUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

public class WebJsBridge extends WebChromeClient implements Runnable {
    private static boolean DEBUG = false;
    private boolean optionsSent;
    /**
     * Held weakly so the bridge does not keep a destroyed WebView and its activity alive; run
     * checks for a cleared reference.
     */
    private WeakReference<View> webViewRef;
    /**
     * True until the first sendAppOptions, so only that call carries the page name and time; every
     * later call sends empty strings for p and t.
     */
    private boolean pendingPageInfo;
    private WebChromeClient delegate;
    private String pageName;
    /**
     * pageStarted limits injectJs to once per load, and pageFinished stops handlePageChange from
     * running twice for one page. Both are set in onProgressChanged, and pageFinished is cleared
     * again at the end of handlePageChange's logging branch.
     */
    private boolean pageStarted;
    private boolean pageFinished;
    /**
     * URL of the last page that reached 100%, compared with the new URL to tell a real navigation
     * from a repeated completion.
     */
    private String currentUrl;
    /**
     * Script text read from the storage file. It stays null until that read succeeds, so later
     * calls try the file again.
     */
    private String cachedJs;

    public WebJsBridge(WebView webView, WebChromeClient delegate) {
        this.webViewRef = new WeakReference<View>(webView);
        this.delegate = delegate;
        // The page name is filled only when DeviceInfo exists and the WebView's context is an
        // Activity; otherwise it stays null.
        DeviceInfo info = DeviceInfo.getInstance();
        if (info != null && webView.getContext() instanceof android.app.Activity) {
            this.pageName = info.describeActivity((android.app.Activity) webView.getContext());
        }
        this.pendingPageInfo = true;
    }

    public WeakReference<View> getWebView() {
        return webViewRef;
    }

    @Override
    public void run() {
        LogUtils.info("VdsJsHelper", "====================run----------------------");
        // A cleared reference means the WebView is gone, so the hook is skipped and only logged.
        View webView = this.webViewRef.get();

        if (webView != null) {
            try {
                boolean isApp = CircleManager.getInstance().isApp();
                String appJs = JsSource.getInstance().getJs();
                LogUtils.info("VdsJsHelper", "====================run---------------------js====" + appJs + "----------isapp = " + isApp);

                // A plain WebView gets the script loaded as a URL and then the options; any other
                // view type is passed to ViewTypeUtil.hookView instead.
                if (webView instanceof WebView) {
                    WebView webview = (WebView) webView;
                    String js = "";
                    // The script from JsSource wins; only when it is empty does this fall back to
                    // the file or the asset copy, which is raw script text and so takes the
                    // javascript: scheme JsSource's script already has.
                    if (StringUtils.isEmpty(appJs)) {
                        js = "javascript:" + readJsContent(webview.getContext());
                    } else {
                        js = appJs;
                    }
                    webview.loadUrl(js);

                    LogUtils.info("VdsJsHelper", "====================run------动态注入js---------------this.getJsContent(webview.getContext())=" + js);
                    sendAppOptions(webview);
                } else {
                    ViewTypeUtil.hookView(webView);
                }

            } catch (Exception e) {
                // An Exception while injecting is printed and swallowed here, so it does not reach
                // the caller.
                e.printStackTrace();
            }
        } else {
            LogUtils.debug("VdsJsHelper", "======================null WebView, hook cancelled");
        }

    }

    @TargetApi(11)
    private String readJsContent(Context activity) {

        // A non-empty cached script is reused, so after one successful non-empty read the file is
        // not opened again by this bridge.
        if (!TextUtils.isEmpty(cachedJs)) {
            return cachedJs;
        }

        String content = null;
        StringBuilder sb = null;
        FileInputStream inputStream = null;
        int len = 0;
        try {
            String path = jsFilePath(activity);
            inputStream = new FileInputStream(path);
            sb = new StringBuilder(19200);
            byte[] buffer = new byte[4 * 1024];
            // Reads the file in 4 KB chunks, decoding each with the platform default charset; read
            // returning 0 or -1 ends the loop.
            while ((len = inputStream.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, len));
            }

            cachedJs= sb.toString();

            LogUtils.info("", "=================================从文件里面读取出来的js内容：" + cachedJs);
            content=cachedJs;
        } catch (IOException e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
            }
            String ret = FileUtils.readAsset(activity, "crawler.mobile.min.js");
            LogUtils.info("", "================================从Assets中读取的js = " + ret);
            content = ret;
        } finally {
            // Closes the stream on the success path as well; errors from close are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
            }
        }

        return content;

    }

    private String jsFilePath(Context activity) {
        // The script file sits at the FileUtils storage root under a fixed name.
        return FileUtils.getStorageRoot(activity) + "/" + "cycenter_bridge.min.js";
    }


    public void sendAppOptions(View webview) {
        // Keys sent: a is the app id, b the version name, c the channel, and g the platform. s2 is
        // the session id while in the foreground and the app key otherwise.
        JSONObject options = new JSONObject();

        try {
            options.put("a", DeviceInfo.getInstance().getAppId());
            options.put("b", AppInfo.getVersionName());
            options.put("c", SdkConfig.getInstance().getChannel());
            // 用户标识
            options.put("d", SdkManager.getUserId());
            // 设备标识
            options.put("e", DeviceInfo.getInstance().getDeviceId());

            options.put("g", "Android");
            options.put("s2", com.prilania.cysdk.config.SdkConfig.isForeground ? SdkConfig.sessionId : SdkConfig.appKey);

            // For example, the first call sends p equal to pageName and t equal to the current
            // millis; the delayed call after a later page change sends both as empty strings.
            if (pendingPageInfo) {
                options.put("p", pageName);
                options.put("t", System.currentTimeMillis());
                pendingPageInfo = false;
            } else {
                options.put("p", "");
                options.put("t", "");
            }

        } catch (JSONException e) {
            // A JSON failure leaves the options partly filled, and they are still sent below.
            e.printStackTrace();
        }

        LogUtils.info("", "================getAppOptions===========getAppOptions=" + options.toString());
        // Hands the options to the page under the webviewJSbridge.getAppOptions name and then
        // marks them as sent.
        MetaDataReader.sendToView(webview, "webviewJSbridge.getAppOptions", options);
        optionsSent = true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Cancels any pending post of this bridge's run on the view, so a queued injection does
        // not fire in the middle of a new load.
        view.removeCallbacks(this);
        String url = view.getUrl();
        // The script is injected as soon as a load reports any progress with a known URL. This
        // happens once per page, until pageStarted is cleared when the page is logged.
        if (newProgress >= 1 && !pageStarted && url != null) {
            pageStarted = true;
            injectJs(view);
        }

        if (newProgress >= 80) {
            // An empty lastUrl means the previous page was native. Between 80 and 99 percent
            // nothing is logged; only 100 can log.
            boolean isAct = StringUtils.isEmpty(com.prilania.cysdk.config.SdkConfig.lastUrl);
            LogUtils.info("onPageChange", "=======================progress = " + newProgress + "-------url = " + url + "------curUrl = " + currentUrl + "====ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.lastUrl+"------isAct = "+isAct);
            // 是否要发送页面日志
            if (isAct && newProgress == 100 && !pageFinished || (!isAct && !StringUtils.isEmpty(url) && !url.equals(currentUrl) && newProgress == 100 && !pageFinished)) {
                pageStarted = false;
                pageFinished = true;
                handlePageChange(view, url);
            }

            // Updated once the page reaches 100%, so a page that reaches 100% again at the same URL
            // does not log again, while a new URL first seen between 80% and 99% still does.
            if (newProgress == 100) {
                currentUrl = url;
            }
        }

        // The wrapped client is called after the bridge's own handling, on every progress update.
        delegate.onProgressChanged(view, newProgress);
    }

    private void handlePageChange(final WebView view, final String url) {

        // An empty URL logs nothing and leaves pageFinished set.
        if (!StringUtils.isEmpty(url)) {
            // 上一个页面是否为原生页面
            final boolean isAct = StringUtils.isEmpty(com.prilania.cysdk.config.SdkConfig.lastUrl);
            // The previous page is named by the current activity's class when it was native and by
            // lastUrl when it was web; getCurrentActivity must return non-null in the native case.
            final String lastPage = isAct ? ActivityTracker.getInstance().getCurrentActivity().getClass().getName() : com.prilania.cysdk.config.SdkConfig.lastUrl;// 上一个页面

            // No top activity while coming from a native page is treated as the page closing.
            // Instead of logging, lastUrl, the stored app info and the ActivityTracker listener
            // are all cleared, and pageFinished stays set.
            if (com.prilania.cysdk.config.SdkConfig.topActivity == null && isAct) {// 判断页面是否已经关闭了
                LogUtils.info("onPageChange", "=======================页面关闭的时候  重复打印h5页面日志   制空上一个页面地址");
                com.prilania.cysdk.config.SdkConfig.lastUrl = "";
                KeyValue keyValue = SdkConfig.getInstance().getAppInfo();
                keyValue.value = "";
                keyValue.key = "";
                ActivityTracker.getInstance().setListener(null);
            } else {
                LogUtils.info("onPageChange", "=======================pagechange--- lasturl = " + lastPage + " ---- to page == " + url + "=====ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.lastUrl + "--------------isAct = " + isAct + "--------------ConstFile.webActPageHasSendLog =" + com.prilania.cysdk.config.SdkConfig.webActPageHasSendLog);
                if (isAct) {
                    // When webActPageHasSendLog is set, the native page's own log has already been
                    // sent, so the native-to-web change is logged at once and the flag is
                    // consumed.
                    if (com.prilania.cysdk.config.SdkConfig.webActPageHasSendLog) {
                        LogUtils.info("", "==================================原生页面先与H5加载 ， 直接打印原生到h5日志 ----ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.lastUrl);
                        TaskExecutor.execute(new H5PageChangeTask(lastPage, url, isAct));//上一个APP页面，当前H5页面
                        // 记录正在显示的页面
                        com.prilania.cysdk.config.SdkConfig.lastUrl = url;
                        LogUtils.info("", "==================================H5日志打印完毕 ， 给ConstFile.lastUrl 赋值 = " + com.prilania.cysdk.config.SdkConfig.lastUrl);

                        com.prilania.cysdk.config.SdkConfig.webActPageHasSendLog = false;
                    } else {
                        // Otherwise the web page finished first. lastUrl is set now so that later
                        // changes see a web predecessor, and the native-to-web log is deferred to
                        // a Callback handed to ActivityTracker.
                        com.prilania.cysdk.config.SdkConfig.lastUrl = url;
                        LogUtils.info("", "==================================原生到原生日志打印完毕  ， 打印原生到H5 ， 给ConstFile.lastUrl 赋值 = " + com.prilania.cysdk.config.SdkConfig.lastUrl);
                        // lastPage was read before lastUrl changed, so the deferred task still
                        // names the native page.
                        final String fromName = lastPage;
                        ActivityTracker.getInstance().setListener(new Callback() {
                            @Override
                            public void onComplete() {
                                LogUtils.info("", "==================================H5加载先与原生，回调后打印原生到h5日志 ----ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.lastUrl);
                                TaskExecutor.execute(new H5PageChangeTask(fromName, url, isAct));
                            }
                        });
                    }
                } else {
                    final String fromName = lastPage;
                    // Web-to-web changes are logged 50 ms later, and lastUrl moves to the new URL
                    // only when that task runs, so a change within those 50 ms still sees the
                    // older URL.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.info("", "==================================h5 - h5 页面之间的日志打印 ----ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.lastUrl);
                            TaskExecutor.execute(new H5PageChangeTask(fromName, url, isAct));
                            // 记录正在显示的页面
                            com.prilania.cysdk.config.SdkConfig.lastUrl = url;
                            LogUtils.info("", "==================================H5到H5 日志打印完毕 ， 给ConstFile.lastUrl 赋值 = " + com.prilania.cysdk.config.SdkConfig.lastUrl);
                        }
                    }, 50);
                }

                // One second after any logged change the options are sent again. Unless no options
                // were sent before, pendingPageInfo is false by then, so p and t go out empty.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendAppOptions(view);
                    }
                }, 1000);

                // Clearing pageFinished here lets the next load that reaches 100% be logged.
                pageFinished = false;
            }
        }
    }


    private void injectJs(WebView webView) {
        String jsContent = readJsContent(webView.getContext());
        // The prelude creates window._ejs and pushes the platform name and appId as quoted
        // strings. env is inserted unquoted, so its value lands as a raw JavaScript value.
        String prelude = "(function () {" +
                "var _ejs = _ejs || [];" +
                "window._ejs = _ejs;" +
                "_ejs.push([\"appId\", \"" + DeviceInfo.getInstance().getAppId() + "\"]); " +
                " _ejs.push([\"env\",  " + SdkConfig.env + "]); " +
                " _ejs.push([\"platform\",\"client\"]); " +
                "})(); ";
        // The combined text becomes the body of a new script element appended to the document
        // head, so it runs in the page's own context.
        jsContent = "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.text =  " + prelude + jsContent +
                "document.getElementsByTagName('head')[0].appendChild(script);";

        LogUtils.info("", "=====================动态注入js===" + jsContent);
        // 注入js代码
        webView.loadUrl("javascript:" + jsContent);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // This and every override below only forward to the wrapped client and return its answer,
        // so dialogs, windows, permissions and file choosers behave as the host set them up. A
        // null delegate would throw on the first call.
        return this.delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        return this.delegate.onJsTimeout();
    }

    @Override
    @TargetApi(8)
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return this.delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return this.delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return this.delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return this.delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return this.delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onCloseWindow(WebView window) {
        this.delegate.onCloseWindow(window);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        this.delegate.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        this.delegate.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        this.delegate.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        this.delegate.onShowCustomView(view, callback);
    }

    @Override
    @TargetApi(14)
    public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        this.delegate.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        this.delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long totalQuota, long estimatedDatabaseSize, WebStorage.QuotaUpdater quotaUpdater) {
        // The quota updaters are passed on unchanged, so the wrapped client alone decides the new
        // quota.
        this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, totalQuota, estimatedDatabaseSize, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        this.delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // The framework invokes these API 21 callbacks only on versions that define them, so they
        // need no runtime version check here.
        return this.delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    @TargetApi(21)
    public void onPermissionRequest(PermissionRequest request) {
        this.delegate.onPermissionRequest(request);
    }

    @Override
    @TargetApi(21)
    public void onPermissionRequestCanceled(PermissionRequest request) {
        this.delegate.onPermissionRequestCanceled(request);
    }
}
