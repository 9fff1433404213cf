/*
 * On return to the foreground, records whether an activity is started and, if a background time
 * was stored by ForegroundCheckTask, sets the upload and foreground flags when the app stayed away
 * more than 30 seconds.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.LogUtils;

/**
 * 应用回到前台时，判断在后台停留是否超过30秒
 */
public class ForegroundChangeTask extends BaseTask {

    private ActivityTracker appState = null;


    public ForegroundChangeTask(ActivityTracker appState) {
        this.appState = appState;
    }

    @Override
    public void execute() {
        com.prilania.cysdk.config.SdkConfig.isRecording = appState.isActivityStarted();
        if (com.prilania.cysdk.config.SdkConfig.isRecording) {
            Long backgroundProcessTime = SdkConfig.getInstance().getBackgroundProcessTime();
            // A Long that is null would throw on unboxing here, and run would turn that into a
            // crash report.
            if (-1 != backgroundProcessTime) {
                // 间隔时间
                Long intervalTime = (System.currentTimeMillis() - backgroundProcessTime) / 1000;
                // The division truncates to whole seconds: 30999 ms away gives 30, which is not
                // over 30, so the flag is false; 31000 ms gives 31 and the flag is true.
                com.prilania.cysdk.config.SdkConfig.isUploading = (30 < intervalTime);
                com.prilania.cysdk.config.SdkConfig.isForeground = com.prilania.cysdk.config.SdkConfig.isUploading;
            }
            LogUtils.info("", "==================  进入***前台进程===ConstFile.needChangeSessionid = " + com.prilania.cysdk.config.SdkConfig.isUploading);
        }
    }

}
