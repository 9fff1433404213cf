/*
 * Sets up the SDK: init builds the singleton, whose constructor initialises SdkConfig, DeviceInfo
 * and ActivityTracker, queues start-up report tasks, clears the session id, installs the crash
 * handler, registers activity lifecycle callbacks, starts a handler thread and records in
 * preferences that the SDK was set up. getInstance called before init creates an empty manager
 * with no context, which a later init replaces. The user id, initialised flag and singleton are
 * static and shared by the whole process.
 */
package com.prilania.cysdk.core;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.view.View;

import com.prilania.cysdk.beans.IndexWrapper;
import com.prilania.cysdk.collect.DeviceConfig;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.monitor.CrashHandler;
import com.prilania.cysdk.task.DeviceReportTask;
import com.prilania.cysdk.task.HistoryLogUploadTask;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.NetworkUtils;
import com.prilania.cysdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SdkManager {
    private static String userId;
    private static boolean initialized = false;
    private static SdkManager instance = null;
    private static final Object instanceLock = new Object();
    private Context appContext;
    private ExceptionCallback exceptionCallback;
    private ArrayList<String> activityStack = new ArrayList<>();
    /**
     * Held weakly so the manager does not keep the bridge alive.
     */
    public  WeakReference<WebJsBridge> bridgeRef;
    private ActivityTracker lifecycleTracker;


    private SdkManager() {
    }

    /**
     * 私有构造方法
     *
     * @param context context
     */
    private SdkManager(Context context, String key) {
        appContext = context.getApplicationContext();
        // SdkConfig must exist before this constructor reads it through SdkConfig.getInstance
        // below.
        SdkConfig.init(appContext);

        //初始化判断
        DeviceInfo.init(appContext, key);
        ActivityTracker.init(appContext, true);
        // Runs after DeviceInfo and ActivityTracker are initialised.
        reportStartupEvents();

        SdkConfig.sessionId = "";
        LogUtils.info("", "=================================CYIO初始化===="
                + "CYConfig.sessionId" + "  被制空=");

        // -1 marks that no background time is recorded for this run.
        SdkConfig.getInstance().setBackgroundProcessTime(-1L);
        //不展示tip
        SdkConfig.getInstance().setShowCircleTip(false);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.install(appContext);
        //Activity-Lifecycle回调
        lifecycleTracker = ActivityTracker.getInstance();
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleTracker);

        //初始化线程
        HandlerThread thread = new HandlerThread("MessageProcessor", 1);
        thread.start();

        //增加判断sdk是否初始化
        SdkConfig.setSdkInitialized(appContext, true);

    }

    private void reportStartupEvents() {
        // Log config and history upload are queued only with device config enabled and a network
        // connection; the device report is queued in every case.
        if (DeviceConfig.isEnabled() && NetworkUtils.isNetworkConnected(appContext)) {
            TaskExecutor.execute(new LogConfigTask());
            LogUtils.info("", "========================启动时，上报历史日志");
            TaskExecutor.execute(new HistoryLogUploadTask(true));
        }
        TaskExecutor.execute(new DeviceReportTask());
    }

    /**
     * 初始化操作 --外部统一调用
     */
    public static void init(Context context, String key) {
        // Cleared first and set true only when this call builds the manager.
        initialized = false;
        DeviceConfig.init(context);
        synchronized (instanceLock) {
            // An empty manager left by an earlier getInstance is replaced too.
            if (null == instance || null == instance.appContext) {
                initialized = true;
                instance = new SdkManager(context, key);
            }
        }
    }


    public static SdkManager getInstance() {
        synchronized (instanceLock) {
            if (null == instance) {
                initialized = false;
                // Creates an empty manager with no context when called before init. A later init()
                // replaces it with the set-up one.
                instance = new SdkManager();
            }
        }
        return instance;
    }

    // 内部调用 api
    /**
     * Sets the User ID
     *
     * @param uid the user's current User ID
     */
    public static void setUserId(String uid) {
        LogUtils.info("", "=======================uid=" + uid);
        SdkManager.userId = uid;
    }

    /**
     * 如果用户未进行登录设置，此处会返回空格
     * get User ID
     *
     * @return userId
     */
    public static String getUserId() {
        // Returns a single space, not null or empty, when no user id has been set.
        return StringUtils.isEmpty(userId) ? " " : userId;
    }

    //标记view为已遍历的view
    public static void markViewAsTracked(View view) {
        // Marks the view by storing an IndexWrapper with mode 1 under a fixed tag key.
        IndexWrapper parent = new IndexWrapper();
        parent.mode = 1;
        view.setTag(84159238, parent);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void setExceptionCallback(ExceptionCallback exceptionCallback) {
        this.exceptionCallback = exceptionCallback;
    }

    public ExceptionCallback getExceptionCallback() {
        if (null != instance)
            return exceptionCallback;
        else
            return null;
    }

    public Context getContext() {
        return appContext;
    }

    public ArrayList<String> getActivityStack() {
        // Returns the live list, so callers' changes affect this manager.
        return activityStack;
    }

    public WeakReference<WebJsBridge> getBridgeRef() {
        return bridgeRef;
    }


}
