/*
 * Captures uncaught exceptions for the whole process. install puts the single instance in front of
 * whatever default handler was set and keeps that handler to chain to. On a crash it packs the
 * stack trace and memory details into a DeviceBean and hands it to a background task, then waits
 * briefly. Next it forwards the crash to SdkManager's exception callback if the SDK is
 * initialized, and finally calls the previous handler.
 */
package com.prilania.cysdk.monitor;

import android.content.Context;

import com.prilania.cysdk.beans.DeviceBean;
import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.task.SendCrashTask;
import com.prilania.cysdk.util.HashUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.MemoryUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private Map<String, String> extraInfo = new HashMap<String, String>();

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before crashes are to be recorded. The context kept here is the one saveCrashLog
     * later reads memory figures from.
     */
    public void install(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.info("","==========================CrashHandler----------------------=uncaughtException=");
        handleException(ex);
        try {
            // The 150 ms pause leaves time for the send task to start before the previous handler
            // runs, since TaskExecutor.execute starts it after 100 ms.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            LogUtils.errorWithThrowable("CrashHandler", "error : ", e);
        }
        // Once the SDK is initialized, the crash is also forwarded to the manager's exception
        // callback.
        if(SdkManager.isInitialized()){
            LogUtils.errorWithThrowable("[ACME]","出现异常信息： ",ex);
            SdkManager.getInstance().getExceptionCallback().onUncaughtException(thread,ex);
        }
        // The previous handler runs last, since on a device it ends the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns false only for a null throwable. The crash log is saved only when DeviceConfig
     * allows it, and uncaughtException ignores the result.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        if (DeviceConfig.isCrashLogEnabled()) {
            saveCrashLog(this.context, ex);
        }
        return true;
    }

    /**
     * Packs the crash JSON, the CPU info and the Dalvik and available memory into a DeviceBean.
     */
    public void saveCrashLog(Context c, Throwable ex) {
        DeviceInfo info = DeviceInfo.getInstance();
        DeviceBean bean = new DeviceBean();
        // The version code is fixed at 1, and the timestamp is epoch milliseconds written as a
        // string.
        bean.setVersionCode(1);
        bean.setCrashJson(buildCrashJson(ex).toString());
        bean.setTimestamp(String.valueOf(System.currentTimeMillis()));
        bean.setCpuInfo(info.getCpuInfo());
        bean.setDalvikMemory(MemoryUtils.getDalvikMemory(c));
        bean.setAvailMemory(String.valueOf(MemoryUtils.getAvailMemory(c)));
        // Sending goes through TaskExecutor.execute, so it runs on a pool thread about 100 ms
        // later rather than on the crashing thread.
        TaskExecutor.execute(new SendCrashTask(bean));
    }

    private static String getStackTraceString(Throwable tr) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        try {
            // printStackTrace writes the full trace, including any cause chain, into the
            // StringWriter, which is read before the PrintWriter is closed.
            tr.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    private JSONObject buildCrashJson(Throwable exception) {
        final JSONObject data = new JSONObject();
        String stackTrace = getStackTraceString(exception);
        try {
            // The key a4 holds a digest of the stack trace, a5 the exception class name, a6 its
            // message and a7 the full trace. A JSONException is swallowed, leaving whatever keys
            // were already put.
            data.put("a4", HashUtils.hexDigest(stackTrace));
            data.put("a5", exception.getClass().getName());
            data.put("a6", exception.getMessage());
            data.put("a7", stackTrace);

        } catch (JSONException ex) {
            // do nothing
        }
        return data;
    }
}
