/*
 * Device and crash snapshot serialized to short-keyed JSON for reporting, combining its own fields
 * with app and device values from BaseInfo. Most string getters swap an empty value for a single
 * space, so those keys are written with placeholder text. toJson returns the same text as
 * toString.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONObject;

/**
 * 设备信息类
 */
public class DeviceBean extends BaseInfo {

    private String userId;
    private int versionCode;
    private String crashJson;
    private String cpuInfo;
    private String availMemory;
    private String dalvikMemory;
    /**
     * Captured when the bean is built, not when it is serialized.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    public String getUserId() {
        // A non-empty id from SdkManager replaces the stored one and is kept, so it survives a
        // later empty SdkManager value.
        if (!StringUtils.isEmpty(SdkManager.getUserId())) {
            userId = SdkManager.getUserId();
        }
        return StringUtils.isEmpty(userId) ? " " : userId;
    }

    public String getTimestamp() {
        return StringUtils.isEmpty(timestamp) ? " " : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Defaults to 0 when never set; no placeholder applies to this int.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getCrashJson() {
        return StringUtils.isEmpty(crashJson) ? " " : crashJson;
    }

    public void setCrashJson(String crashJson) {
        this.crashJson = crashJson;
    }

    public String getCpuInfo() {
        return StringUtils.isEmpty(cpuInfo) ? " " : cpuInfo;
    }

    /**
     * Writes cpuInfo; getOsVersion in the parent is a separate value sent under "h".
     */
    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getAvailMemory() {
        return StringUtils.isEmpty(availMemory) ? " " : availMemory;
    }

    public void setAvailMemory(String availMemory) {
        this.availMemory = availMemory;
    }

    public String getDalvikMemory() {
        return StringUtils.isEmpty(dalvikMemory) ? " " : dalvikMemory;
    }

    public void setDalvikMemory(String dalvikMemory) {
        this.dalvikMemory = dalvikMemory;
    }

    /**
     * Synchronized on the bean, so two serializations of one bean do not overlap; the setters are
     * not synchronized.
     */
    @Override
    public synchronized String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", getAppId());
            json.put("a2", getVersionCode());
            json.put("a3", getCrashJson());
            json.put("b", getVersionName());
            json.put("c", getChannel());
            json.put("d", getUserId());
            json.put("e", getDeviceId());
            json.put("f", getDeviceModel());
            json.put("g", getPlatform());
            json.put("h", getOsVersion());
            json.put("k", getCpuInfo());
            json.put("t1", getTimestamp());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            json.put("ar", getDalvikMemory());
            json.put("rr", getAvailMemory());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String toJson() {
        return toString();
    }
}
