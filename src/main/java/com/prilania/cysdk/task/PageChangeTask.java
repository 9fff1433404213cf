/*
 * Turns an activity transition into page-flow records for Uploader: native-to-native moves, END
 * records after a long background, and moves into and out of an H5 page hosted in
 * config.SdkConfig.topActivity. execute takes the class lock and runs logPageChange. That method
 * compares the activity with the last page stored in core SdkConfig's device info (name is a class
 * name, value an enter time in ms) and measures the seconds since the recorded background time. It
 * calls the H5 helpers before the normal branch. Each helper that uploads also moves the stored
 * last-page or app-info values forward, so the next task measures from there.
 */
package com.prilania.cysdk.task;

import android.app.Activity;
import android.app.ActivityGroup;
import android.support.v4.app.FragmentActivity;

import com.prilania.cysdk.beans.ExtendedInfoBean;
import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.core.Uploader;
import com.prilania.cysdk.monitor.Callback;
import com.prilania.cysdk.util.HashUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.SessionUtils;
import com.prilania.cysdk.util.StringUtils;

/**
 * 跳转时发送日志 Runnable
 */
public class PageChangeTask extends BaseTask {
    private ActivityTracker tracker;
    private Activity activity;
    /**
     * singleTop and forceLog come from the caller; forceLog overrides the same-page, interval and
     * ActivityGroup checks in logPageChange.
     */
    private boolean singleTop;
    private boolean forceLog;

    /**
     * Per-instance switch: logH5Leave and logNativeToH5 clear it after uploading, so the normal
     * record in the same run stops at the logEnabled check.
     */
    private boolean logEnabled = true;

    public PageChangeTask(Activity activity, ActivityTracker tracker, boolean singleTop, boolean forceLog) {
        this.activity = activity;
        this.singleTop=singleTop;
        this.tracker = tracker;
        this.forceLog=forceLog;
    }

    @Override
    public void execute() {
        // The lock is on the class, so transitions run one at a time across all instances; they
        // read and write shared config.SdkConfig flags and core.SdkConfig state.
        synchronized (PageChangeTask.class) {
            LogUtils.info("", "======================= 页面之间的跳转（PageChangeLogRunnable） act.getClass().getName() = " + activity.getClass().getName());
            logPageChange();
        }
    }


    private void logPageChange() {
        boolean isFragment = activity instanceof FragmentActivity;
        // An ActivityGroup host combined with isUploading is routed to logSpecialEnd instead of
        // the normal record.
        boolean isParent = activity instanceof ActivityGroup;
        // The size of the SdkManager activity stack feeds the log decision below.
        int actCount = SdkManager.getInstance().getActivityStack().size();
        NameValue lastPage = SdkConfig.getInstance().getDeviceInfo();
        // Without a stored last page there is nothing to close: no record is sent and no last page
        // is stored by this run.
        if (lastPage == null || StringUtils.isEmpty(lastPage.name) || activity == null) {
            return;
        }
        LogUtils.info("", "=======================lastPage.curName=" + lastPage.name + ", act.getClass().getName() = " + activity.getClass().getName());
        // Pages are compared by class name, so two instances of one activity class count as the
        // same page.
        boolean samePage = activity.getClass().getName().equals(lastPage.name);
        LogUtils.info("", "=======================lastPage.curName=" + lastPage.name + ", act.getClass().getName() = " + activity.getClass().getName() + "-----isequ = " + samePage);
        long lastTime = SdkConfig.getInstance().getBackgroundProcessTime();
        long curTime = System.currentTimeMillis();
        long interval = 0;
        // -1 means no background time is recorded, and interval then stays 0. Example:
        // backgrounded at 1,000,000 ms and now 1,045,500 ms gives 45,500 / 1000 = 45 seconds, with
        // integer division dropping the remainder.
        if (-1 != lastTime) {
            interval = (curTime - lastTime) / 1000;
        }
        LogUtils.info("", "===========================" + "ConstFile.webAct = " + (com.prilania.cysdk.config.SdkConfig.topActivity == null ? "" : com.prilania.cysdk.config.SdkConfig.topActivity.getClass().getName()) +
                "------ConstFile.hasLogH5 = " + com.prilania.cysdk.config.SdkConfig.isLogging
                + "------ConstFile.lastActConWeb = " + com.prilania.cysdk.config.SdkConfig.isDebugMode
                + "---------lastTime = " + lastTime + "---------curTime=" + curTime + "----------interval= " + interval);
        boolean isWebHost = false;
        //本页面是h5页面转入
        if (com.prilania.cysdk.config.SdkConfig.topActivity != null && activity.hashCode() == com.prilania.cysdk.config.SdkConfig.topActivity.hashCode() && !com.prilania.cysdk.config.SdkConfig.isLogging) {
            com.prilania.cysdk.config.SdkConfig.isDebugMode = true;
            //打印从h5说bye 或者 打印h5的with h5 end
            logH5Leave(interval);
            isWebHost = true;
        }
        //上一页面包含wdb从正常的H5 页面过来的
        if (com.prilania.cysdk.config.SdkConfig.topActivity != null && activity.hashCode() != com.prilania.cysdk.config.SdkConfig.topActivity.hashCode() && com.prilania.cysdk.config.SdkConfig.isDebugMode) {
            com.prilania.cysdk.config.SdkConfig.isDebugMode = false;
            logH5ToNative();
        }
        // The normal branch runs only for a page change, a session the tracker has not started, or
        // a forced call; a repeat of the same page in a running session sends nothing.
        if (!samePage || !tracker.isSessionStarted() || forceLog) {
            LogUtils.info("", "=======================isEqu=" + samePage + " , ConstFile.needChangeSessionid = " + com.prilania.cysdk.config.SdkConfig.isUploading);
            // The same page without forceLog goes on only when isUploading is set, which
            // ScreenLockTask sets after more than 30 seconds with the screen off.
            if (samePage && !com.prilania.cysdk.config.SdkConfig.isUploading && !forceLog) {
                LogUtils.info("", "=======================是否是FragmentActivity=" + isFragment + " , " +
                        "curActivityName = " + activity.getClass().getName() + " , ---lastActivityPage = " + lastPage.name + " --- " +
                        "ConstFile.needChangeSessionid = " + com.prilania.cysdk.config.SdkConfig.isUploading);
                return;
            } else {
                if (!logEnabled) {
                    return;
                } else {
                    // Coming back to an ActivityGroup after such a long lock sends an END record
                    // through logSpecialEnd, then clears the background time so the next interval
                    // starts fresh.
                    if (isParent && com.prilania.cysdk.config.SdkConfig.isUploading && !forceLog) {
                        //从特殊的页面回来的重新开始打印end
                        logSpecialEnd(lastPage);
                        LogUtils.info("", "=================================特殊嵌套Activity页面End的日志==BackGroudProcessTime  被制空");
                        SdkConfig.getInstance().setBackgroundProcessTime(-1);
                        return;
                    } else {
                        LogUtils.info("", "=======================是否是FragmentActivity=" + isFragment + " ----actCount  = " + actCount
                                + " , curActivityName = " + activity.getClass().getName() + " , ---lastActivityPage = " + lastPage.name);
                        //如果只有1个页面并且间隔时间没有超过默认值 或者 singleTop模式下开启了多个activity并且间隔没有超过默认值||singleTop模式下页面切换间隔没有超过默认的值
                        if ((actCount > 1 || interval >= 30 || forceLog) &&
                                (!singleTop  || isFragment || actCount <= 1 || interval >= 30 || !samePage || forceLog) &&
                                (samePage == false || interval >= 30 || forceLog)) {
                            ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
                            LogUtils.info("", "==============页面跳转(正常)==" + lastPage.name + "----页面到---" + (samePage == false ? activity.getClass().getName() : "END"));
                            //上一页面activity的名字
                            String lastActivityPage = lastPage.name;
                            //上一页面离开的时间
                            extendedInfo.setEnterTime(lastPage.value);
                            extendedInfo.setPrevPage(lastActivityPage);
                            //当前页面activity的名字
                            extendedInfo.setCurrentPage(samePage == false ? activity.getClass().getName() : "END");
                            //上一页面的activity进入后台的时间 即使sessionid没有变也得说bye time
                            Long hisBackgroudProcessTimeTemp = SdkConfig.getInstance().getBackgroundProcessTime();
                            //当前页面activity的进入时间
                            String curActivityTime = String.valueOf(System.currentTimeMillis());

                            // For an END record the leave time is when the app went to background,
                            // or now when none is recorded.
                            extendedInfo.setLeaveTime(samePage == false || hisBackgroudProcessTimeTemp == -1 ? curActivityTime : String.valueOf(hisBackgroudProcessTimeTemp));
                            // The stored session id is kept only for the same page with interval
                            // strictly above 30; at exactly 30 seconds the record passes the check
                            // above but takes its id from SessionUtils.
                            if (samePage == true && interval > 30) {
                                //页面没有变
                                extendedInfo.setSessionId(currentSessionId());
                            } else {
                                LogUtils.info("SessionId", "============================pagechangeLogRunnable  ---  页面跳转  ---  SessionHelper." +
                                        "getSessionId()");
                                extendedInfo.setSessionId(SessionUtils.getSessionId());
                            }
                            LogUtils.info("", "==================sessionId=" + SdkConfig.sessionId);
                            //设置当前activity的名字和进入的时间
                            SdkConfig.getInstance().setDeviceInfo(new NameValue(activity.getClass().getName(), curActivityTime));
                            LogUtils.info("", "==============页面跳转(正常)== 当前页面和时间： " + activity.getClass().getName() + "-------时间：" +
                                    curActivityTime + "-------curActConstaintWdb = " + isWebHost);
                            // Only an END record clears the background time; a page change leaves
                            // it as it is.
                            if (samePage == true) {
                                LogUtils.info("", "================================= 在打开屏幕的时候清除进入后台的时间==BackGroudProcessTime  被制空");
                                SdkConfig.getInstance().setBackgroundProcessTime(-1);
                            }
                            // The native page logs now: an H5 page in it logs its jump at once.
                            com.prilania.cysdk.config.SdkConfig.webActPageHasSendLog = true;
                            Uploader.upload(extendedInfo);

                            // When this activity hosts the H5 page, registration is flagged and
                            // the tracker's listener, if one is set, is told that the native
                            // record went out.
                            if (isWebHost) {
                                com.prilania.cysdk.config.SdkConfig.isRegistered = true;
                                Callback listener = ActivityTracker.getInstance().getListener();
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * h5 跳转到原生的日志 h5应该直接发送日志
     */
    private void logH5ToNative() {
        KeyValue appInfo = SdkConfig.getInstance().getAppInfo();

        NameValue deviceInfo = SdkConfig.getInstance().getDeviceInfo();

        ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
        String activityPage = com.prilania.cysdk.config.SdkConfig.topActivity.getClass().getName();
        //上一页面离开的时间即现在时间
        String lastTime = StringUtils.isEmpty(appInfo.key) ? deviceInfo.value : appInfo.value;
        if (!StringUtils.isEmpty(appInfo.key)) {
            LogUtils.info("", "==============页面跳转(doH52ActPage  -- 打印h5到原生的日志)==" + appInfo.key + "----页面到-----------------" + activityPage + "-------lastTime = " + lastTime);
            extendedInfo.setEnterTime(lastTime);
            String curTime = String.valueOf(System.currentTimeMillis());
            extendedInfo.setLeaveTime(curTime);
            // The page id is the hex digest of the URL-encoded address, with the raw URL kept as
            // refer; logNativeToH5 hashes its URL the same way, so one URL gets one page id in
            // both records.
            extendedInfo.setPrevPage(HashUtils.hexDigest(StringUtils.urlEncode(appInfo.key)));
            extendedInfo.setRefer(appInfo.key);
            extendedInfo.setCurrentPage(activityPage);
            extendedInfo.setSessionId(currentSessionId());
            Uploader.upload(extendedInfo);
            //上一页面离开的时间设置为现在时间
            deviceInfo.value = curTime;
            appInfo.value=curTime;
            //要把CurActivityName 设置为现在的activity的名字
            deviceInfo.name = activityPage;
        }
    }

    /**
     * 从H5到原生的页面
     *
     * @param interval 距离进入后台的秒数
     */
    private void logH5Leave(long interval) {
        KeyValue appInfo = SdkConfig.getInstance().getAppInfo();

        // isUploading means the screen was off for more than 30 seconds, so the H5 visit is closed
        // with an END record; otherwise the host was reached from a native page.
        if (com.prilania.cysdk.config.SdkConfig.isUploading) {
            if (!StringUtils.isEmpty(com.prilania.cysdk.config.SdkConfig.lastUrl)) {
                //h5页面已经离开的时候
                ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
                LogUtils.info("", "==============页面跳转(doH5Page ----------锁屏或且后台 )==" + com.prilania.cysdk.config.SdkConfig.lastUrl + "----页面到-----------------END");

                // With no stored H5 start time, the start is estimated from interval: interval 45
                // at now = 1,100,000 ms gives 1,100,000 - 45,000 = 1,055,000.
                String h5EnterTime = StringUtils.isEmpty(appInfo.value) ? (System.currentTimeMillis() - interval * 1000) + "" : appInfo.value;
                extendedInfo.setEnterTime(h5EnterTime);

                long hisBackLastTime = SdkConfig.getInstance().getBackgroundProcessTime();
                String h5LeaveTime = String.valueOf(hisBackLastTime == -1 ? System.currentTimeMillis() : hisBackLastTime);
                extendedInfo.setLeaveTime(h5LeaveTime);

                String curLastTime = String.valueOf(System.currentTimeMillis());

                extendedInfo.setPrevPage(HashUtils.hexDigest(StringUtils.urlEncode(com.prilania.cysdk.config.SdkConfig.lastUrl)));
                extendedInfo.setRefer(com.prilania.cysdk.config.SdkConfig.lastUrl);

                extendedInfo.setCurrentPage("END");
                extendedInfo.setSessionId(currentSessionId());
                // A new app info holding lastUrl and now replaces the stored one before the
                // upload, which restarts the H5 timer; the object fetched above then gets the
                // leave time.
                SdkConfig.getInstance().setAppInfo(new KeyValue(com.prilania.cysdk.config.SdkConfig.lastUrl, curLastTime));
                Uploader.upload(extendedInfo);
                if (appInfo != null) {
                    appInfo.value=h5LeaveTime;
                }
                LogUtils.error("", "=================================" + "H5 --- end==BackGroudProcessTime  被制空");
                SdkConfig.getInstance().setBackgroundProcessTime(-1);
                // Clearing logEnabled skips the normal record in this run, and isLogging keeps
                // later runs out of the H5 branch in logPageChange.
                logEnabled = false;
                com.prilania.cysdk.config.SdkConfig.isLogging = true;
            }
        } else {
            // Records are sent only when an H5 URL is pending and the host differs from the last
            // native page.
            if (!StringUtils.isEmpty(com.prilania.cysdk.config.SdkConfig.lastUrl) && !com.prilania.cysdk.config.SdkConfig.isUploading) {
                //由原生activity跳转过来且之前没有锁屏过
                NameValue nameValue = SdkConfig.getInstance().getDeviceInfo();
                LogUtils.info("", "==============页面跳转（doH5Page ----- 从原生到h5页面）=当前activity 页面=" + activity.getClass().getName() + "--------上一个activity 页面" + nameValue.name);
                if (appInfo == null || nameValue == null) return;
                //当前页面与上一个原生页面不同
                if (!activity.getClass().getName().equals(nameValue.name)) {
                    //由原生上一个页面到原生当前页面 因为末尾跟onDestory或者onStop两判断
                    logNativeBack();
                    //原生到H5
                    logNativeToH5(appInfo);
                }
            }
        }

    }

    /**
     * 打印原生上一个页面到原生当前页面 因为末尾跟onDestory或者onStop两判断
     * 现在的继续使用 onDestory
     */
    private void logNativeBack() {
        // Sends the move from the stored last page to this activity, leaving now, then stores this
        // activity with now as the last page.
        NameValue lastPage = SdkConfig.getInstance().getDeviceInfo();

        String curActivityPage = activity.getClass().getName();
        ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
        LogUtils.info("", "==============页面跳转（doH5Page ----- doAct2ActBack）==" + lastPage.name + "----页面到-----------------" + curActivityPage);
        extendedInfo.setEnterTime(lastPage.value);
        extendedInfo.setPrevPage(lastPage.name); //上一个Activity的名字
        String curAnIntervalTime = String.valueOf(System.currentTimeMillis());
        extendedInfo.setCurrentPage(curActivityPage);
        extendedInfo.setLeaveTime(curAnIntervalTime);
        extendedInfo.setSessionId(currentSessionId());
        Uploader.upload(extendedInfo);
        SdkConfig.getInstance().setDeviceInfo(new NameValue(curActivityPage, curAnIntervalTime));
    }

    /**
     * 原生到H5  从原生开始记录 上一个原生的activity留在下一个原生H5跳回的时候记录
     *
     * @param appInfo 当前H5页面的信息
     */
    private void logNativeToH5(KeyValue appInfo) {
        // Records the native-to-H5 move; if the app info has no URL, config.SdkConfig.lastUrl is used.
        NameValue nameValue = SdkConfig.getInstance().getDeviceInfo();
        ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
        //H5页面的currentURL
        String h5CurUrl = StringUtils.isEmpty(appInfo.key) ? com.prilania.cysdk.config.SdkConfig.lastUrl : appInfo.key;
        //Hybrid跳转到新的H5页面开始计时
        LogUtils.info("", "==============页面跳转（doH5Page ----- doAct2H5Back）==" + nameValue.name + "----页面到-----------------" + h5CurUrl);
        //增加和完成当前的上一个原生的Activity页面到当前这个H5页面 原生的页面名字不为空然后回来的时候动作赋值为回来
        extendedInfo.setEnterTime(nameValue.value);
        extendedInfo.setPrevPage(nameValue.name);
        String lastTime = String.valueOf(System.currentTimeMillis());
        extendedInfo.setCurrentPage(HashUtils.hexDigest(StringUtils.urlEncode(h5CurUrl)));
        extendedInfo.setReferPath(h5CurUrl);
        extendedInfo.setLeaveTime(lastTime);
        extendedInfo.setSessionId(currentSessionId());
        Uploader.upload(extendedInfo);
        // Storing the URL with now starts the H5 visit; logH5Leave and logH5ToNative later read
        // this value as the enter time.
        SdkConfig.getInstance().setAppInfo(new KeyValue(h5CurUrl, lastTime));
        // As in logH5Leave, the normal record for this run is skipped and the H5 branch is closed
        // to later runs.
        logEnabled = false;
        com.prilania.cysdk.config.SdkConfig.isLogging = true;
    }

    /**
     * 获取上一个sessionId，为空时取当前sessionId
     * @return sessionId
     */
    private String currentSessionId(){
        // appKey wins over sessionId when both are set. If neither is set, a fresh id comes from
        // SessionUtils, which is also called, with its result dropped, when one is set.
        String last_session_id = StringUtils.isEmpty(SdkConfig.appKey) ? SdkConfig.sessionId : SdkConfig.appKey;
        LogUtils.info("", "==================last_session_id=" + last_session_id);
        if (StringUtils.isEmpty(last_session_id)) {
            LogUtils.info("SessionId", "============================pagechangeLogRunnable --- getLastSession ---- lastSession is null ---  SessionHelper.getSessionId()");
            last_session_id = SessionUtils.getSessionId();
        } else {
            LogUtils.info("SessionId", "============================pagechangeLogRunnable --- getLastSession ---- lastSession is --not-- null ---  SessionHelper.getSessionId()");
            SessionUtils.getSessionId();
        }
        return last_session_id;
    }

    /**
     * 从特殊页面返回成为正常页面发送end 时候锁屏的log
     *
     * @param lastPage 上一页面
     */
    private void logSpecialEnd(NameValue lastPage) {
        ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
        LogUtils.info("", "==============页面跳转==" + lastPage.name + "----页面到--------从特殊主页回来的----------END");
        extendedInfo.setEnterTime(lastPage.value);
        //离开的时间为上一次后台的时间
        long hisBackgroudProcessTimeTemp = SdkConfig.getInstance().getBackgroundProcessTime();
        extendedInfo.setLeaveTime(String.valueOf(hisBackgroudProcessTimeTemp == -1 ? System.currentTimeMillis() : hisBackgroudProcessTimeTemp));
        extendedInfo.setPrevPage(lastPage.name);
        extendedInfo.setCurrentPage("END");

        // Same session choice as currentSessionId, written inline.
        String last_session_id = StringUtils.isEmpty(SdkConfig.appKey)? SdkConfig.sessionId : SdkConfig.appKey;
        if (StringUtils.isEmpty(last_session_id)) {
            LogUtils.info("SessionId", "============================pagechangeLogRunnable --- printSpecialEndLog ---- lastSession is  null ---  SessionHelper.getSessionId()");
            last_session_id = SessionUtils.getSessionId();
        } else {
            LogUtils.info("SessionId", "============================pagechangeLogRunnable --- printSpecialEndLog ---- lastSession is --not-- null ---  SessionHelper.getSessionId()");
            SessionUtils.getSessionId();
        }
        extendedInfo.setSessionId(last_session_id);
        LogUtils.info("", "==================sessionId=" + SdkConfig.sessionId);
        Uploader.upload(extendedInfo);
        // The current activity and now become the last page; logPageChange clears the background
        // time after this returns.
        SdkConfig.getInstance().setDeviceInfo(new NameValue(activity.getClass().getName(), String.valueOf(System.currentTimeMillis())));
    }
}
