/*
 * Reacts to the screen turning off or on. Screen off records now as the background time, queues a
 * history upload and clears the resumed activity. Screen on, when a background time exists, sets
 * isUploading and isForeground to whether more than 30 seconds passed, then queues a
 * WebViewRetryTask.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.util.LogUtils;

/**
 * 前台、后台和锁屏发送日志 Runnable（点击锁屏按键和锁屏以后）
 */
public class ScreenLockTask extends BaseTask {
    private boolean screenOn;

    /**
     * 构造器
     *
     * @param isOn 是否亮屏
     */
    public ScreenLockTask(boolean isOn) {
        // This flag is written when the task is built, not when it runs.
        com.prilania.cysdk.config.SdkConfig.sdkInitialized= isOn;
        screenOn = isOn;
    }

    private void onScreenChange() {
        if (!screenOn) {
            SdkConfig.getInstance().setBackgroundProcessTime(System.currentTimeMillis());
            LogUtils.info("", "========================锁屏幕时，上报历史日志");
            //上报历史数据
            TaskExecutor.execute(new HistoryLogUploadTask(true));
            com.prilania.cysdk.config.SdkConfig.resumedActivity=null;
        } else {
            Long lastTime=SdkConfig.getInstance().getBackgroundProcessTime();
            if (-1 != lastTime) {
                long intervalTime = (System.currentTimeMillis() - lastTime) / 1000;
                // Example: off for 45 seconds sets true; exactly 30 seconds sets false.
                // PageChangeTask reads isUploading later.
                com.prilania.cysdk.config.SdkConfig.isUploading = intervalTime > 30;
                com.prilania.cysdk.config.SdkConfig.isForeground=com.prilania.cysdk.config.SdkConfig.isUploading;
            }
            TaskExecutor.execute(new WebViewRetryTask());
        }
    }

    @Override
    public void execute() {
        onScreenChange();
    }
}
