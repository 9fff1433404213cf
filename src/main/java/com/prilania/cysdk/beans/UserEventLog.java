/*
 * Custom event record: an event id, value, page name and user role, plus the creation time, are
 * written with BaseInfo app, device and session fields as short-keyed JSON. toJson returns the
 * same text.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEventLog extends BaseInfo {
    private String userRole;
    private String eventId;
    private String pageName;
    private String eventValue;
    /**
     * Fixed at construction; there is no setter.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    public String getUserId() {
        // Read from SdkManager on every call, with no cached fallback, and logged at info level
        // each time. A null id leaves "d" out of the JSON.
        String uid = SdkManager.getUserId();
        LogUtils.info("CYIO", "===========================UserEventLog===uid = " + uid);
        return uid;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String toJson() {
        return toString();
    }

    public String getUserRole() {
        // An empty role reads as "none".
        return StringUtils.isEmpty(userRole) ? "none" : userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Synchronized on the bean. Event value, page name and id are passed unchanged, so any that
     * are null drop their keys.
     */
    @Override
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
            json.put("v1", getEventValue());
            json.put("x", getPageName());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            json.put("y4", getEventId());
            json.put("ur", getUserRole());
            json.put("w2", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
