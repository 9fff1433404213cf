package com.prilania.cysdk.task;

import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.NetworkUtils;

/**
 * 应用切到后台时记录时间，并在可上报时上报历史日志
 */
public class ForegroundCheckTask extends BaseTask {

    private ActivityTracker activityTracker;

    public ForegroundCheckTask(ActivityTracker tracker) {
        this.activityTracker = tracker;
    }

    public void checkForeground() {
        // When no activity is started, stores the time the app went to the background, which
        // ForegroundChangeTask later reads.
        com.prilania.cysdk.config.SdkConfig.isRecording = activityTracker.isActivityStarted();
        if (!com.prilania.cysdk.config.SdkConfig.isRecording) { //判断应用是否到后台
            LogUtils.info("", "==================  进入后台进程");
            //存储当前到后台时间
            SdkConfig.getInstance().setBackgroundProcessTime(System.currentTimeMillis());
            // History is uploaded only when the SDK is initialized, reporting is enabled and the
            // network is connected.
            if (com.prilania.cysdk.config.SdkConfig.sdkInitialized
                    && DeviceConfig.isEnabled()
                    && NetworkUtils.isNetworkConnected(DeviceInfo.getInstance()
                    .getAppContext())) {
                LogUtils.info("", "========================切入后台时，上报历史日志");
                // The upload is queued on TaskExecutor as its own task rather than run inline.
                TaskExecutor.execute(new HistoryLogUploadTask(true));
                // The resumed activity is cleared only in this upload branch; when any condition
                // fails it stays set.
                com.prilania.cysdk.config.SdkConfig.resumedActivity = null;
            }
        }
    }

    @Override
    public void execute() {
        checkForeground();
    }
}
