/*
 * Handles messages on the given looper. A message with what 0 carries a BaseEvent, and its
 * eventTarget is handed to a SendBeanTask on TaskExecutor and then logged. Events without a target
 * are dropped. Out-of-memory errors are swallowed, and other exceptions are printed only when
 * debug logging is on.
 */
package com.prilania.cysdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilania.cysdk.event.BaseEvent;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.task.SendBeanTask;
import com.prilania.cysdk.util.LogUtils;

public class ClickHandler extends Handler {
    private ActivityTracker listener;
    private final int messageType = 0;

    public ClickHandler(Looper looper, ActivityTracker listener) {
        super(looper);
        this.listener = listener;
    }


    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled; any other message goes straight to the base handler untouched.
        switch (msg.what) {
            case messageType:
                handleClick((BaseEvent) msg.obj);
                break;
        }
        super.handleMessage(msg);
    }

    private void handleClick(BaseEvent clickEvent) {
        if (clickEvent != null && clickEvent.eventTarget != null) {
            try {
                TaskExecutor.execute(new SendBeanTask(clickEvent.eventTarget));
                LogUtils.info("", "================点击事件 " + clickEvent.getEventName());
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                if (SdkConfig.debugLogging) {
                    e.printStackTrace();
                }
            }

        }
    }

}
