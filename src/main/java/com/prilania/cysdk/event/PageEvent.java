package com.prilania.cysdk.event;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.prilania.cysdk.core.DeviceInfo;

/**
 * Snapshot of an activity at page start: path, orientation, title and an id.
 */
public class PageEvent extends BaseEvent {
    public int pageId;
    public String pagePath;
    public String orientation = "PORTRAIT";
    public String pageTitle;
    public long startTime;
    public PageEvent(Activity activity,String path,long startTime) {
        // This value is overwritten two lines below by the path argument, so only the
        // describeActivity call itself has an effect.
        pagePath = getSdkInfo().describeActivity(activity);
        this.startTime = startTime;
        this.pagePath =path;
        // Any orientation other than portrait, including undefined, is reported as "LANDSCAPE".
        orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE";
        if(!TextUtils.isEmpty(activity.getTitle())){
            this.pageTitle = activity.getTitle().toString();
        }
        // The id is the activity's identity hash, so it is only stable for that activity instance.
        pageId=activity.hashCode();
    }
    public DeviceInfo getSdkInfo() {
        return DeviceInfo.getInstance();
    }
    @Override
    public String getEventName() {
        // Page events carry no event name.
        return null;
    }
}
