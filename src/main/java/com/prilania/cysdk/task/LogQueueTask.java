/*
 * Takes one pending log entry and writes it to file under a class-wide lock, so writes from
 * separate runs never overlap.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.util.LogUtils;

/**
 * 日志存储到文件中的开启线程
 */
public class LogQueueTask implements Runnable {

    @Override
    public void run() {
        synchronized (LogQueueTask.class) {
            String fileText = LogUtils.pending.poll();
            LogUtils.writeFile(fileText);
        }
    }
}
