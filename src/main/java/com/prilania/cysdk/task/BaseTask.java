/*
 * Runs a subclass's work and turns any Exception it throws (not an Error) into a crash upload. run
 * calls execute; on failure reportCrash checks that reporting is enabled and an app context
 * exists, then sendCrashReport packs the stack trace JSON with CPU and memory figures into a
 * DeviceBean. The bean is handed to TaskExecutor inside a SendCrashTask, which is itself a
 * BaseTask, so an exception while uploading goes through this same path again.
 */
package com.prilania.cysdk.task;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.beans.DeviceBean;
import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.util.HashUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.MemoryUtils;

public abstract class BaseTask implements Runnable {
    /**
     * Subclasses put their work here; an Exception escaping it is caught by run and never reaches
     * the executing thread.
     */
    public abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            LogUtils.info("", "====================================崩溃前的时间===" + System.currentTimeMillis());
            // The lock is this task instance, so it only serializes reports made by the same task
            // object.
            synchronized (this) {
                reportCrash(e);
            }
            LogUtils.info("", "====================================崩溃后的时间===" + System.currentTimeMillis());

        }
    }

    private void reportCrash(Throwable t) {
        // Nothing is sent when the throwable is null, when DeviceConfig.isEnabled() is false, or
        // when ActivityTracker has no application context yet.
        if (t != null && DeviceConfig.isEnabled()) {
            Context ctx = ActivityTracker.getInstance()
                    .getAppContext();
            if (ctx != null) {
                sendCrashReport(ctx, t);
            }
        }
    }

    /**
     * The crash JSON, CPU info and memory figures go into a DeviceBean, and sending
     * runs as its own task.
     */
    public void sendCrashReport(Context context, Throwable throwable) {
        DeviceInfo info = DeviceInfo.getInstance();
        DeviceBean deviceBean = new DeviceBean();
        // The version code is fixed at 1 for every crash bean.
        deviceBean.setVersionCode(1);
        JSONObject crashJson = buildCrashJson(throwable);
        deviceBean.setCrashJson(crashJson.toString());
        deviceBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
        deviceBean.setCpuInfo(info.getCpuInfo());
        deviceBean.setDalvikMemory(MemoryUtils.getDalvikMemory(context));
        // Available memory becomes a string by concatenation with an empty literal.
        deviceBean.setAvailMemory("" + MemoryUtils.getAvailMemory(context));
        // The upload runs through TaskExecutor instead of on the thread that hit the exception.
        TaskExecutor.execute(new SendCrashTask(deviceBean));
    }

    /**
     * Keys a4 to a7 hold the digest of the trace text, the exception class name, its message and
     * the full trace; org.json drops a key whose value is null, so a null message leaves a6 out,
     * and a JSONException returns whatever keys were already put.
     */
    private JSONObject buildCrashJson(Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        String crash = stackTraceOf(throwable);
        try {
            jsonObject.put("a4", HashUtils.hexDigest(crash));
            jsonObject.put("a5", throwable.getClass().getName());
            jsonObject.put("a6", throwable.getMessage());
            jsonObject.put("a7", crash);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Returns a stack trace as a string from a throwable.
     */
    private static String stackTraceOf(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            // Closing in finally runs even if printStackTrace throws; the returned text is taken
            // before the close.
            printWriter.close();
        }
    }

}
