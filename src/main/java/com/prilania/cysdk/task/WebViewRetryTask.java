/*
 * Re-sends app options to the bridged WebView on its own thread while
 * config.SdkConfig.isForeground is set. Built with a tracker, it first stores
 * tracker.isActivityStarted() in isRecording and goes on only if that is true; the no-argument
 * form, used by ScreenLockTask, skips that check. The manager, reference, bridge and view must
 * each be present, or it stops.
 */
package com.prilania.cysdk.task;

import android.view.View;
import android.webkit.WebView;

import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.core.WebJsBridge;
import com.prilania.cysdk.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 重试webview初始化Option
 */
public class WebViewRetryTask extends BaseTask {
    private ActivityTracker tracker;


    public WebViewRetryTask(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    public WebViewRetryTask() {
    }

    @Override
    public void execute() {
        // The assignment runs inside the condition, so isRecording is updated even when the result
        // stops the task.
        if (tracker == null || (SdkConfig.isRecording = tracker.isActivityStarted())) {
            if (SdkManager.getInstance() == null) return;
            if (SdkConfig.isForeground) {
                WeakReference<WebJsBridge> reference = SdkManager.getInstance().getBridgeRef();
                if (reference == null) return;
                final WebJsBridge bridge = reference.get();
                if (bridge == null) return;
                final View view = bridge.getWebView().get();
                if (view != null && view instanceof WebView) {
                    LogUtils.info("", "=================================retry init js Option");
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            bridge.sendAppOptions(view);
                            // isForeground is cleared only once the posted options have been sent,
                            // so a run before then posts again.
                            SdkConfig.isForeground = false;
                        }
                    });
                }
            }
        }
    }
}
