/*
 * Reports one page change as an ExtendedInfoBean, built from the stored last H5 page and last
 * activity page in SdkConfig, then stores toUrl with the current time as the new last H5 page.
 * Each call reads state written by the one before it, so the class-wide lock in execute keeps one
 * change from interleaving with another.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.ExtendedInfoBean;
import com.prilania.cysdk.beans.KeyValue;
import com.prilania.cysdk.beans.NameValue;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.Uploader;
import com.prilania.cysdk.util.HashUtils;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.SessionUtils;
import com.prilania.cysdk.util.StringUtils;

public class H5PageChangeTask extends BaseTask {

    private String fromUrl;
    private String toUrl;
    private boolean isActivity;

    public H5PageChangeTask(String fromUrl, String toUrl, boolean isActivity) {
        this.fromUrl = fromUrl;
        this.toUrl = toUrl;
        this.isActivity = isActivity;
    }

    private void logPageChange() {
        KeyValue lasth5Page = SdkConfig.getInstance().getAppInfo();
        NameValue lastActPage = SdkConfig.getInstance().getDeviceInfo();
        // With either stored page missing, nothing is uploaded and the stored H5 page is left
        // unchanged.
        if (lasth5Page != null && lastActPage != null) {
            ExtendedInfoBean eventBean = new ExtendedInfoBean();
            String prevUrl = lasth5Page.key;
            // An empty stored URL, as on the first change, falls back to the caller's fromUrl.
            if (StringUtils.isEmpty(prevUrl)) {
                prevUrl = fromUrl;
            }
            // Activity changes take the activity's stored time as the enter time, H5 changes the
            // H5 page's stored time.
            String enterTime = isActivity ? lastActPage.value : lasth5Page.value;
            if (!isActivity) {
                // For an H5 change whose previous URL has no dot, the later of the two stored
                // times is used; an empty H5 time (cleared with the last URL) counts as earlier.
                if (!prevUrl.contains(".")) {
                    // Example: activity time 5000 and H5 time 4000 give enter time 5000; a
                    // non-numeric activity time makes parseLong throw, which run reports as a
                    // crash.
                    long actTime = Long.parseLong(lastActPage.value);
                    long h5Time = StringUtils.isEmpty(lasth5Page.value) ? -1 : Long.parseLong(lasth5Page.value);
                    enterTime = (actTime > h5Time) ? lastActPage.value : lasth5Page.value;
                }
            }
            if (isActivity) {
                // Only activity changes set the debug flag, and nothing here clears it.
                com.prilania.cysdk.config.SdkConfig.isDebugMode = true;
            }
            eventBean.setEnterTime(enterTime);
            LogUtils.info("", "==============页面跳转(H5PageChangeLogRunnable)==" + prevUrl + "----页面到---" + toUrl + "=====lasth5Page.lastUrl = " + lasth5Page.key + "----isAct = " + isActivity + "----------lastActPage.curTime = " + lastActPage.value + "-------------------lasth5Page.lastTime = " + lasth5Page.value + "------------ConstFile.lastUrl = " + com.prilania.cysdk.config.SdkConfig.sessionId);
            String timestamp = String.valueOf(System.currentTimeMillis());
            eventBean.setLeaveTime(timestamp);
            // An activity's previous page is sent as given; for H5 the previous page is the hex
            // digest of the URL-encoded URL, with the raw URL kept as the refer field.
            if (isActivity) {
                eventBean.setPrevPage(prevUrl);
            } else {
                eventBean.setPrevPage(HashUtils.hexDigest(StringUtils.urlEncode(prevUrl)));
                eventBean.setRefer(prevUrl);
            }
            eventBean.setCurrentPage(HashUtils.hexDigest(StringUtils.urlEncode(toUrl)));
            eventBean.setReferPath(toUrl);
            /**
             * sessionid
             */
            eventBean.setSessionId(SessionUtils.getSessionId());
            LogUtils.info("", "==================sessionId=" + SdkConfig.sessionId);
            Uploader.upload(eventBean);
            //存储当前的页面信息
            SdkConfig.getInstance().setAppInfo(new KeyValue(toUrl, timestamp));
            LogUtils.info("", "========================H5PageChangeLogRunnable=上一个页面和时间 ： curUrl = " + toUrl + "-------curtime=" + timestamp);
        }
    }

    @Override
    public void execute() {
        // The lock is the class object, so all instances share it.
        synchronized (H5PageChangeTask.class) {
            logPageChange();
        }
    }
}
