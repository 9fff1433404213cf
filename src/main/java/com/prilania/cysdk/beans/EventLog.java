package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.StringUtils;

/**
 * Event record serialised under short keys; most getters swap empty values for a single space.
 */
public class EventLog extends BaseInfo {
    /**
     * eventValue
     */
    private String eventValue;
    /**
     * event_time
     */
    private String timestamp;
    private String userId;
    private int eventCount;
    private String innerClass;
    private String eventKey;
    private int duration;
    private String elementLabel;
    private String elementPath;
    private String extra;

    public EventLog() {
        timestamp = String.valueOf(System.currentTimeMillis());
        userId = SdkManager.getUserId();
    }

    public String getEventValue() {
        return StringUtils.isEmpty(eventValue)?" ":eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getUserId() {
        // A non-empty current user id replaces the stored one on every read; an empty one keeps
        // the earlier value.
        if(!StringUtils.isEmpty(SdkManager.getUserId())) {
            userId = SdkManager.getUserId();
        }
        return StringUtils.isEmpty(userId)?" ":userId;
    }

    public String getTimestamp() {
        return StringUtils.isEmpty(timestamp)?" ":timestamp;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getInnerClass() {
        // An empty inner class is reported with a fixed placeholder label instead of a space.
        return StringUtils.isEmpty(innerClass)?"内部类":innerClass;
    }

    public void setInnerClass(String innerClass) {
        this.innerClass = innerClass;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getElementLabel() {
        return StringUtils.isEmpty(elementLabel)?" ":elementLabel;
    }

    public void setElementLabel(String elementLabel) {
        this.elementLabel = elementLabel;
    }

    public String getElementPath() {
        // Strips only one leading slash: "/a/b" becomes "a/b" and "//a" becomes "/a".
        return StringUtils.isEmpty(elementPath)?" ":trimSlash(elementPath);
    }
    private String trimSlash(String path){
        if(!StringUtils.isEmpty(path)&&path.indexOf("/")==0){
            return  path.substring(1,path.length());
        }else{
            return path;
        }
    }

    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Synchronized because getUserId can update a field while the JSON is built.
     */
    public synchronized String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", getAppId());
            json.put("b", getVersionName());
            json.put("c", getChannel());
            json.put("d", getUserId());
            json.put("e", getDeviceId());
            json.put("g", getPlatform());
            json.put("t1", getTimestamp());
            json.put("v", getEventValue());
            json.put("w", SdkConfig.getInstance().getLastGesture());
            json.put("x1", getEventCount());
            json.put("y1", getDuration());
            json.put("y", getElementLabel());
            json.put("y2", getElementPath());
            // A null extra or eventKey leaves its key out of the JSON, unlike the fields that fall
            // back to a space.
            json.put("y3", getExtra());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            json.put("z",getEventKey());
             json.put("y4", getInnerClass());
            json.put("w2", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toJson() {
        // The JSON form and toString are the same string.
        return toString();
    }
}
