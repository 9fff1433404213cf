/*
 * Uploads one bean through Uploader, with any exception reported as a crash by BaseTask.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.BaseInfo;
import com.prilania.cysdk.core.Uploader;

public class SendBeanTask extends BaseTask {
    private BaseInfo bean = null;


    public SendBeanTask(BaseInfo bean) {
        this.bean = bean;
    }

    @Override
    public void execute() {
        Uploader.upload(bean);
    }

}
