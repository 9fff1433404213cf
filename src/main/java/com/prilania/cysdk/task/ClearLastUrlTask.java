/*
 * When config.SdkConfig.lastUrl holds a URL, clears it along with the top activity, the core
 * app-info key and value, and the tracker's listener, so later page-change tasks find no pending
 * H5 page.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

public class ClearLastUrlTask extends BaseTask {
    private String url;

    public ClearLastUrlTask(String url) {
        this.url = url;
    }

    @Override
    public void execute() {
        // If lastUrl is already empty nothing is reset, so a second run does nothing.
        if (!StringUtils.isEmpty(com.prilania.cysdk.config.SdkConfig.lastUrl)) {
            LogUtils.info("", "===========================ConstFile.lastUrl is empty");
            com.prilania.cysdk.config.SdkConfig.lastUrl = "";
            com.prilania.cysdk.config.SdkConfig.topActivity = null;
            KeyValue appInfo = SdkConfig.getInstance().getAppInfo();
            appInfo.value = "";
            appInfo.key = "";
            ActivityTracker.getInstance().setListener(null);
        }
    }
}
