package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.DeviceBean;
import com.prilania.cysdk.core.Uploader;

/**
 * Uploads a crash bean built by sendCrashReport; a failure here is reported again as a new crash.
 */
public class SendCrashTask extends BaseTask {

    private DeviceBean crash;

    public SendCrashTask(DeviceBean crash) {
        this.crash = crash;
    }

    @Override
    public void execute() {
        Uploader.upload(crash);
    }


}
