/*
 * Uploads the given status text as a SessionLog and then marks the ads log as sent.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.SessionLog;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.Uploader;

public class StartupReportTask extends BaseTask {
    private String content = "";

    public StartupReportTask(String statusLogContent) {
        this.content = statusLogContent;
    }

    @Override
    public void execute() {
        SessionLog sessionLog = new SessionLog();
        sessionLog.setSessionValue(content);
        Uploader.upload(sessionLog);
        // The flag is set only when upload returns normally; if it throws, run reports a crash and
        // the flag stays unchanged.
        SdkConfig.getInstance().setHasSentAdsLog(true);
    }


}
