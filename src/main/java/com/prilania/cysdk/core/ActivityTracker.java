/*
 * Follows activity lifecycle callbacks to track which activity is in the foreground, record page
 * views and attach click tracking to visible window root views. init creates a single instance,
 * which starts a background HandlerThread whose ClickHandler receives the events passed to
 * sendMessage, and registers screen and network receivers. On resume the page is recorded and the
 * decor view hooked; on pause the page name is saved and the current-activity reference that
 * collectViews needs is cleared. When the last tracked activity is destroyed, the receivers are
 * torn down. Most callbacks do nothing unless SdkManager.isInitialized() is true, and heavier work
 * goes to TaskExecutor or the background handler.
 */
package com.prilania.cysdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.cysdk.beans.IndexWrapper;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.circle.CircleManager;
import com.prilania.cysdk.collect.MainLooperHolder;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.cysdk.event.BaseEvent;
import com.prilania.cysdk.event.ClickEvent;
import com.prilania.cysdk.event.PageEvent;
import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.monitor.Callback;
import com.prilania.cysdk.receive.WifiBroadcastReceiver;
import com.prilania.cysdk.task.ClearLastUrlTask;
import com.prilania.cysdk.task.ForegroundChangeTask;
import com.prilania.cysdk.task.ForegroundCheckTask;
import com.prilania.cysdk.task.ResetInitFlagTask;
import com.prilania.cysdk.task.PageChangeTask;
import com.prilania.cysdk.task.PageDestroyTask;
import com.prilania.cysdk.task.ScreenLockTask;
import com.prilania.cysdk.task.WebViewRetryTask;
import com.prilania.cysdk.util.AppInfo;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;
import com.prilania.cysdk.web.WebViewInit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Class ActivityTracker.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once by init under lock; getInstance returns null until init has run.
     */
    private static ActivityTracker instance;
    private static String TAG = "ActivityLifecycleListener";
    private static final Object lock = new Object();
    private Activity currentActivity;
    private Context appContext;
    private Handler messageHandler;
    /**
     * Maps weakly held window root views to their trackers. WeakReference equality is identity, so
     * lookups go through findViewRecord rather than get.
     */
    private Map<WeakReference<View>, ViewTracker> viewMap;
    /**
     * Set on resume and cleared on pause, so get() returns null while no activity is resumed;
     * collectViews and getViewPath read it.
     */
    private WeakReference<Activity> currentActivityRef;
    /**
     * Hash of the resumed activity's decor view, or -1 after a pause; getViewPath uses it to give
     * that view the main-window prefix.
     */
    private int currentDecorHash;
    /**
     * Time of the latest resume, passed into the PageEvent and into each new ViewTracker.
     */
    private long resumeTime;
    /**
     * True only from a resume that starts a session (active count -1) until the next resume.
     */
    private boolean sessionStarted;
    /**
     * Page description of the last paused activity, sent with the next PageEvent.
     */
    private String lastPageName;
    private Callback listener;
    private WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();
    private IntentFilter wifiFilter;
    private ScreenObserver screenObserver;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; a nonzero value means
     * some activity is started.
     */
    private int startedActivityCount = 0;
    private SdkConfig config;
    /**
     * When false, sendMessage drops every event.
     */
    private boolean enabled;
    /**
     * Becomes true after the first creation that captured screen size and app info, and is also
     * written into config as the started-app flag.
     */
    private boolean initialized = false;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static void init(Context context, boolean enabled) {
        synchronized (lock) {
            // Later calls are ignored, so the context and enabled flag from the first call are the
            // ones used.
            if (instance == null) {
                instance = new ActivityTracker(context, enabled);
            }
        }
    }

    public Map getViewMap() {
        return viewMap;
    }

    /**
     * Instantiates a new activity tracker.
     *
     * @param context the context
     */
    private ActivityTracker(Context context, boolean enabled) {
        super();
        viewMap = new ConcurrentHashMap<WeakReference<View>, ViewTracker>();
        sessionStarted = false;
        this.appContext = context;
        // Events are processed on this dedicated thread, off the main thread, through the
        // ClickHandler bound to its looper.
        HandlerThread handlerThread = new HandlerThread("CYIO.MessageProcessor", 1);
        handlerThread.start();
        messageHandler = new ClickHandler(handlerThread.getLooper(), this);
        this.enabled = enabled;
        config = SdkConfig.getInstance();
        // Starts as an empty reference, so get() returns null instead of the field itself being
        // null.
        currentActivityRef = new WeakReference<Activity>(null);
        MainLooperHolder.init(Looper.getMainLooper());
        // A failure to register the receivers is logged and does not stop construction.
        try {
            registerReceivers(context);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("", "==============注册锁屏监听出现异常", e);
        }
        // The init flag is reset 3 seconds after construction.
        messageHandler.postDelayed(new ResetInitFlagTask(), 3000);
    }

    /**
     * Stores the default display size as "widthxheight"; for example, 1080 by 1920 pixels is saved
     * as "1080x1920".
     */
    private void reportScreenSize(Activity currentActiy) {
        DisplayMetrics metrics = new DisplayMetrics();
        currentActiy.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        config.saveCurrentResolution(width + "x" + height);
    }

    /**
     * Gets the page monitor.
     */
    public DeviceInfo getPageMonitor() {
        return DeviceInfo.getInstance();
    }


    /*
         * (non-Javadoc)
         *
         * @see
         * android.app.Application.ActivityLifecycleCallbacks#onActivityCreated
         * (android.app.Activity, android.os.Bundle)
         */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (SdkManager.isInitialized()) {
            // The activity's hashCode string is pushed onto the SDK activity stack;
            // onActivityDestroyed reads the stack size and removes the same key.
            SdkManager.getInstance().getActivityStack().add(String.valueOf(activity.hashCode()));
            // Screen size and app info are captured once per instance, and only when no resolution
            // has been saved yet.
            if (!initialized && StringUtils.isEmpty(config.getCurrentResolution())) {
                reportScreenSize(activity);
                AppInfo.init(activity);
                initialized = true;
            }
            if (!config.hasStartedApp()) {
                config.setHasStartedApp(initialized);
            }
        }
    }

    private CircleManager getCircleManager() {
        return CircleManager.getInstance();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted for every activity even when the SDK is not initialized, so isActivityStarted
        // reflects all started activities.
        startedActivityCount++;
        if (SdkManager.isInitialized()) {
            Intent intent = activity.getIntent();
            // The intent of each started activity is passed to CircleManager.
            getCircleManager().handleIntent(intent, activity);

            if (!SdkConfig.getInstance().hasSentAdsLog()) {
                // The static uploading flag makes WebViewInit run at most once while the ads log
                // is unsent, even when several activities start.
                if (!SdkConfig.uploading) {
                    SdkConfig.uploading = true;
                    WebViewInit.init(activity);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Application.ActivityLifecycleCallbacks#onActivityResumed
     * (android.app.Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // The class-level lock serializes resume handling across calls.
        synchronized (ActivityTracker.class) {
            handleResume(activity);
        }
    }

    private void handleResume(Activity activity) {
        // A repeated resume of the activity already stored as resumedActivity is only logged, so
        // its page view is not recorded twice.
        if (com.prilania.cysdk.config.SdkConfig.resumedActivity == null || activity != com.prilania.cysdk.config.SdkConfig.resumedActivity) {
            LogUtils.info(TAG, "=================================onActivityResumed -------  activityName=" + activity.getClass().getName());
            if (SdkManager.isInitialized()) {
                if (!config.isActive()) {
                    //移除监听
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                } else {
                    // An active count of -1 marks the start of a session: the count is raised,
                    // sessionStarted is set, and the activity name with the current time is stored
                    // as device info. The following resume clears sessionStarted.
                    if (config.getActiveCount() == -1) {
                        /*更新当前像是状态的activity的数量*/
                        config.increaseActiveCount();
                        sessionStarted = true;
                        config.setDeviceInfo(new NameValue(activity.getClass().getName(), String.valueOf(System.currentTimeMillis())));
                    } else if (sessionStarted) {
                        sessionStarted = false;
                    }
                    TaskExecutor.execute(new ForegroundChangeTask(this));

                    //标记app在前台
                    getPageMonitor().setActive(true);
                    getPageMonitor().setActivity(activity);

                    currentActivityRef = new WeakReference<Activity>(activity);
                    currentActivity = activity; // keep strong reference to current activity to
                    // prevent it from being GC'ed
                    // while in resumed state.
                    currentDecorHash = activity.getWindow().getDecorView().hashCode();
                    config.increaseActiveCount();
                    // Updated before recordPageView, so the PageEvent carries this resume time
                    // together with the page left at the last pause.
                    resumeTime = System.currentTimeMillis();
                    recordPageView(activity);
                    // Trackers from the previous page are dropped, then the new decor view is
                    // hooked by getViewPath, which is given the activity so its class name is
                    // used.
                    viewMap.clear();
                    getViewPath(activity.getWindow().getDecorView(), activity);

                    TaskExecutor.execute(new PageChangeTask(activity, this, true, false));
                    TaskExecutor.execute(new WebViewRetryTask(this));
                    com.prilania.cysdk.config.SdkConfig.resumedActivity = activity;
                }
            }
        } else {
            LogUtils.info(TAG, "=================================onActivityResumed -------  activityName=" + activity.getClass().getName() + "-----执行了多次");
        }
    }

    public void sendMessage(BaseEvent message) {
        if (enabled) {
            // The event is posted as message what=0 to the background handler's queue.
            messageHandler.obtainMessage(0, message).sendToTarget();
        }
    }

    /**
     * Record page view.
     *
     * @param closeActivity the close activity
     */
    public void recordPageView(Activity closeActivity) {
        sendMessage(new PageEvent(closeActivity, lastPageName, resumeTime));
    }

    /**
     * 注册1、网络监听广播 2、锁屏监听广播
     */
    private void registerReceivers(Context ctx) {
        LogUtils.info("", "=========================开始注册屏幕状态和网络状态的监听， ctx = " + ctx);
        // A null context skips registration completely; destroy then finds screenObserver null and
        // logs the failure.
        if (ctx != null) {
            // 注册屏幕开关监听
            screenObserver = new ScreenObserver(ctx);
            // Screen on and off changes run ScreenLockTask on the background handler thread with
            // the new state.
            screenObserver.setListener(new ScreenObserver.ScreenListener() {
                @Override
                public void onScreenOn() {
                    messageHandler.post(new ScreenLockTask(true));
                }

                @Override
                public void onScreenOff() {
                    messageHandler.post(new ScreenLockTask(false));
                }
            });

            // 注册网络状态监听
            wifiFilter = new IntentFilter();
            // The receiver hears Wi-Fi on/off, Wi-Fi network state and general connectivity
            // changes.
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // 监听wifi开关
            wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ctx.registerReceiver(wifiReceiver, wifiFilter);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(
     * android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.info(TAG, "=================================onActivityPaused -------  activityName=" + activity.getLocalClassName());
        if (SdkManager.isInitialized()) {
            // Saved for the next resume's PageEvent. Clearing the decor hash and the activity
            // reference makes collectViews return early until another activity resumes.
            lastPageName = getPageMonitor().describeActivity(activity);
            currentDecorHash = -1;
            currentActivityRef.clear();
            // Activities are matched to topActivity by hashCode; pausing the top activity turns
            // isLogging off.
            if (com.prilania.cysdk.config.SdkConfig.topActivity != null && activity.hashCode() == com.prilania.cysdk.config.SdkConfig.topActivity.hashCode()) {
                com.prilania.cysdk.config.SdkConfig.isLogging = false;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        LogUtils.info(TAG, "=================================onActivityStopped -------  activityName=" + activity.getLocalClassName() + "=======CYIO.isRoutine() = " + SdkManager.isInitialized());
        if (SdkManager.isInitialized()) {
            // The foreground check runs on the background handler after every stop.
            messageHandler.post(new ForegroundCheckTask(this));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.info(TAG, "onActivitySaveInstanceState -------  activityName=" + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.info(TAG, "=================================onActivityDestroyed -------  activityName=" + activity.getLocalClassName());
        if (SdkManager.isInitialized()) {
            // Destroying the top activity queues ClearLastUrlTask with its class name.
            if (com.prilania.cysdk.config.SdkConfig.topActivity != null && activity.hashCode() == com.prilania.cysdk.config.SdkConfig.topActivity.hashCode()) {
                reportPageExit(activity);
            }
            // This count is read before the destroyed activity is removed from the activity stack, so a
            // value of 1 or less means this is the last tracked activity and the app is exiting.
            int count = SdkManager.getInstance().getActivityStack().size();
            LogUtils.info(TAG, "==========================onActivityDestroyed -------  getActivitysCount=====" + count + "-----任务栈中的数量===" + SdkManager.getInstance().getActivityStack().size());
            if (count <= 1) {
                LogUtils.info(TAG, "==========================onActivityDestroyed -------  应用程序退出了。。。");
                // On exit, location updates stop, a PageDestroyTask is queued, and the session id
                // and background time are reset. Both receivers are then unregistered, each in its
                // own try, so a failure in one does not skip the other.
                if (getPageMonitor() != null) {
                    getPageMonitor().stopLocation();
                }
                TaskExecutor.execute(new PageDestroyTask(activity));
                SdkConfig.sessionId = "";
                LogUtils.info("", "=================================onActivityDestroyed==BackGroudProcessTime  被制空==CYConfig.sessionId  被制空=");
                config.setBackgroundProcessTime(-1L);
                config.setHasStartedApp(initialized);
                try {
                    screenObserver.unregister();
                } catch (Exception e) {
                    LogUtils.error("", "==============注销------锁屏监听出现异常=====" + e.getMessage());
                }
                try {
                    SdkManager.getInstance().getContext()
                            .unregisterReceiver(wifiReceiver);
                } catch (Exception e) {
                    LogUtils.error("", "==============注销------网络监听出现异常=====" + e.getMessage());
                }
            }
            // Runs on every destroy, after the exit handling; the activity's key is then removed
            // from the stack, so the next destroy sees the smaller size.
            config.decreaseActiveCount();
            SdkManager.getInstance().getActivityStack().remove(String.valueOf(activity.hashCode()));
            // The top-activity reference is dropped only when it is this activity.
            if (com.prilania.cysdk.config.SdkConfig.topActivity != null && activity.hashCode() == com.prilania.cysdk.config.SdkConfig.topActivity.hashCode()) {
                com.prilania.cysdk.config.SdkConfig.topActivity = null;
            }
        }
    }

    /**
     * Report page exit.
     *
     * @param activity the activity
     */
    private void reportPageExit(Activity activity) {
        TaskExecutor.execute(new ClearLastUrlTask(activity.getClass().getName()));
    }

    /**
     * Collect views.
     *
     * @param ids the ids
     */
    public void collectViews(boolean pageView, int[] ids) {
        // Returns early when no tracker exists, DeviceInfo has no activity, no activity is
        // currently resumed, or no decor views are found.
        if (getInstance() == null || DeviceInfo.getInstance().getActivity() == null) {
            return;
        }
        RootViewSource.initDecorViews();
        LogUtils.info("", "=====================initDecorView花费的时间：" + (System.currentTimeMillis() - SdkConfig.lastActiveTime) + "毫秒");
        View[] rootViews = RootViewSource.getDecorViews();
        LogUtils.info("", "=====================getDecorViews花费的时间："
                + (System.currentTimeMillis() - SdkConfig.lastActiveTime)
                + "毫秒");
        List<ViewTracker> tmpList = new ArrayList<ViewTracker>();
        if (currentActivityRef.get() == null || rootViews == null) {
            return;
        }
        // Whether more than one root is visible is passed to the visibility check of each root.
        boolean hasFloatRoot = NodeWatcher.countVisible(rootViews) > 1;
        for (int k = 0; k < rootViews.length; k++) {
            View root = rootViews[k];
            if (root != null) {
                // Besides computing the path, this installs click hooks on the root if it is an
                // unhooked group with children.
                String rootPath = getViewPath(root);
                boolean viewIsVisble = NodeWatcher.isViewVisible(root, rootPath,
                        hasFloatRoot);
                LogUtils.info("",
                        "======================= root= "
                                + rootPath
                                + "===viewIsVisble = "
                                + viewIsVisble);
                // Only visible roots that are not already in viewMap get a new ViewTracker, named
                // after the current activity.
                if (!"/Ignored".equals(rootPath)
                        && !"/CustomWindow".equals(rootPath)) {// 输入法或者下拉框不统计点击事件
                    if (viewIsVisble) {// 根视图可见
                        ViewTracker viewRec = findViewRecord(root);
                        if (viewRec == null && currentActivityRef.get() != null) {// viewRec
                            // 为空
                            viewRec = new ViewTracker(getPageMonitor()
                                    .describeActivity(currentActivityRef.get()),
                                    resumeTime, root, rootPath);
                            viewMap.put(new WeakReference<View>(root), viewRec);// 可以增加过滤
                            tmpList.add(viewRec);
                        }
                    }
                }
            }
        }
        // Dead weak keys are removed before reporting, so viewMap.values() holds only live roots.
        removeClearedViews();
        // pageView为true时只上报本次新增的根视图，为false时上报所有已记录的根视图
        Collection<ViewTracker> collection = pageView ? tmpList
                : viewMap.values();
        LogUtils.info("",
                "=====================过滤页面花费的时间："
                        + (System.currentTimeMillis() - SdkConfig.lastActiveTime)
                        + "毫秒====tmpList.size()= " + collection.size());
        for (ViewTracker viewRec : collection) {
            reportViewEvents(viewRec, ids);
        }
    }

    /**
     * Remove cleared views.
     */
    private synchronized void removeClearedViews() {
        // ConcurrentHashMap allows removal through this iterator while iterating.
        Iterator<WeakReference<View>> i = viewMap.keySet().iterator();
        while (i.hasNext()) {
            WeakReference<View> r = i.next();
            if (r.get() == null) {
                i.remove();
            }
        }
    }

    /**
     * Report view events.
     *
     * @param viewRec the view rec
     * @param ids     the ids
     */
    private void reportViewEvents(ViewTracker viewRec, int[] ids) {
        if (viewRec == null)
            return;
        // Every click event the tracker returns for the given ids is queued through sendMessage.
        List<ClickEvent> ce = viewRec.collectClicks(ids);
        for (ClickEvent event : ce) {
            sendMessage(event);
        }
    }

    /**
     * Find view record.
     *
     * @param view the parent
     * @return the view tracker
     */
    private ViewTracker findViewRecord(View view) {
        ViewTracker result = null;
        // A linear scan compares referents by identity, because a fresh WeakReference would not
        // equal the stored key; it returns null when the view is untracked.
        for (WeakReference<View> wr : viewMap.keySet()) {
            if (wr.get() == view) {
                result = viewMap.get(wr);
                break;
            }
        }
        return result;
    }

    /**
     * Gets the view path.
     *
     * @param view the view
     * @return the view path
     */
    public String getViewPath(View view) {
        // Uses the current activity's class name when a group needs hooking. If no activity is
        // resumed, the resulting exception is caught in getViewPath and the group is marked as
        // tracked.
        return getViewPath(view, null);
    }

    /**
     * Gets the view path.
     *
     * @param view the view
     * @return the view path
     */
    public String getViewPath(View view, Activity activity) {
        String viewPath = "";
        if (view == null) {
            return viewPath;
        }
        // A tag with mode 1 under this key marks the view as ignored; such a view gets the
        // "/Ignored" path and is never hooked.
        Object tag = view.getTag(84159238);
        if (tag != null && tag instanceof IndexWrapper
                && ((IndexWrapper) tag).mode == 1) {
            viewPath = "/Ignored";
        } else {
            int viewHash = view.hashCode();
            String suffix = "";
            // The decor view of the resumed activity gets the main-window prefix, and any other
            // root gets a prefix from RootViewSource, which decides the checks below.
            if (viewHash == currentDecorHash) {
                suffix = RootViewSource.getMainWindowPrefix();
            } else {
                suffix = RootViewSource.getWindowPrefix(view);
            }
            viewPath = suffix;
            if (!"/CustomWindow".equals(suffix) && view instanceof ViewGroup) { // 输入法不进行根布局监听
                // Only groups with children that RootViewSource does not already find hooked are
                // wrapped, so repeated calls on the same root do not stack hooks.
                if (RootViewSource.findHookedGroup((ViewGroup) view) == null && ((ViewGroup) view).getChildCount() > 0) {// 子视图不为0并且不是输入法不进行根布局监听
                    try {
                        if (activity == null) {
                            createViewGroupTracker((ViewGroup) view, viewPath,
                                    currentActivityRef.get().getClass()
                                            .getSimpleName());
                        } else {
                            createViewGroupTracker((ViewGroup) view, viewPath,
                                    activity.getClass().getSimpleName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while creating the hook marks the group as tracked through
                        // SdkManager.
                        SdkManager.markViewAsTracked((ViewGroup) view);
                    }
                }
            }
        }
        return viewPath;
    }

    private HookedViewGroup createViewGroupTracker(View view, String viewPath,
                                                   String activityName) {// 创建一个子视图的Interceptor
        // A "/PopupWindow" path gets a HookedPopupGroup and any other path a HookedViewGroup; both
        // take their activity from currentActivityRef.
        return viewPath.equals("/PopupWindow") ? new HookedPopupGroup(
                currentActivityRef.get(), (ViewGroup) view, activityName)
                : new HookedViewGroup(currentActivityRef.get(),
                (ViewGroup) view, activityName);
    }


    /**
     * Gets the decor view hash.
     *
     * @return the decor view hash
     */
    public int getDecorViewHash() {
        return currentDecorHash;
    }

    public boolean isActivityStarted() {
        return startedActivityCount != 0;
    }

    /**
     * Gets the app context.
     *
     * @return the app context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Gets the current activity.
     *
     * @return the current activity
     */
    public Activity getCurrentActivity() {
        // A strong reference set on each handled resume and not cleared on pause, so it can return
        // the last resumed activity after it has paused.
        return currentActivity;
    }

    /**
     * Checks if is session started.
     *
     * @return true, if is session started
     */
    public boolean isSessionStarted() {
        return sessionStarted;
    }

    public Callback getListener() {
        return listener;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
