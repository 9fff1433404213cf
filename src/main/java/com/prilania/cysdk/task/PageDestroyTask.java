/*
 * Sends a closing END record for the page stored as last in core SdkConfig's device info when an
 * activity is destroyed. logDestroy matches the destroyed activity against that stored name and
 * clears the background time on a match. It then picks the session id: the stored one from
 * destroySessionId for a match more than 30 seconds after the recorded background time, otherwise
 * a fresh one from SessionUtils. The stored last page itself is left unchanged.
 */
package com.prilania.cysdk.task;

import android.app.Activity;

import com.prilania.cysdk.beans.ExtendedInfoBean;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.Uploader;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.SessionUtils;
import com.prilania.cysdk.util.StringUtils;

public class PageDestroyTask extends BaseTask {
    private Activity mActivity;

    public PageDestroyTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * 结束打印因为非打开屏幕处理马上被点击lock以后走此出直接打印页面销毁
     */
    private void logDestroy() {
        NameValue nameValue = SdkConfig.getInstance().getDeviceInfo();
        // With no stored page there is nothing to close, so nothing is sent.
        if (nameValue == null || StringUtils.isEmpty(nameValue.name)) return;
        // The match is by substring: a stored name contained in the destroyed class name also
        // counts.
        boolean isChild = mActivity.getClass().getName().contains(nameValue.name);
        long lastTime = SdkConfig.getInstance().getBackgroundProcessTime();
        // Computed before the reset below. With no background time recorded (-1), the result is
        // about the current epoch in seconds, far above 30, so a match then keeps the stored
        // session id.
        long intervalTime = (System.currentTimeMillis() - lastTime) / 1000;
        if (isChild) {
            LogUtils.info("", "=================================应用程序退出的时候==BackGroudProcessTime  被制空");
            SdkConfig.getInstance().setBackgroundProcessTime(-1);
        }
        ExtendedInfoBean extendedInfo = new ExtendedInfoBean();
        LogUtils.info("", "==============页面跳转==" + nameValue.name + "----页面到---" + (isChild == false ? mActivity.getClass().getName() : "END"));

        //DestroyTime
        extendedInfo.setLeaveTime(String.valueOf(System.currentTimeMillis()));
        extendedInfo.setEnterTime(nameValue.value);
        extendedInfo.setPrevPage(nameValue.name);
        // The record always ends in END; only the log line shows the class name for a non-match.
        extendedInfo.setCurrentPage("END");
        if (isChild && intervalTime > 30) {
            extendedInfo.setSessionId(destroySessionId());
        } else {
            LogUtils.info("SessionId", "============================PageDestoryLogRunnable  ---  页面跳转  ---  SessionHelper.getSessionId()");
            extendedInfo.setSessionId(SessionUtils.getSessionId());
        }
        LogUtils.info("", "==================sessionId=" + SdkConfig.sessionId);
        Uploader.upload(extendedInfo);
    }

    /**
     * 获取上一个sessionId，为空时取当前sessionId
     */
    private String destroySessionId(){
        // appKey wins over sessionId; SessionUtils.getSessionId() runs on both branches, but its
        // value is used only when neither is set.
        String last_session_id = StringUtils.isEmpty(SdkConfig.appKey)? SdkConfig.sessionId : SdkConfig.appKey;
        LogUtils.info("", "==================last_session_id=" + last_session_id);
        if (StringUtils.isEmpty(last_session_id)) {
            LogUtils.info("SessionId", "============================PageDestoryLogRunnable --- getLastSession ---- lastSession is null ---  SessionHelper.getSessionId()");
            last_session_id = SessionUtils.getSessionId();
        } else {
            LogUtils.info("SessionId", "============================PageDestoryLogRunnable --- getLastSession ---- lastSession is --not-- null ---  SessionHelper.getSessionId()");
            SessionUtils.getSessionId();
        }
        return last_session_id;
    }

    @Override
    public void execute() {
        logDestroy();
    }
}
