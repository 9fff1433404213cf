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
    private String brand;
    private String osVersion2;
    private String resolution; // 分辨率
    private String language; // 本地化语言
    /**
     * Set once when the bean is built, so t1 records creation time rather than serialization time.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    /**
     * Prefers the current SdkManager user id and caches it in the field, so a later empty value
     * there keeps the last known id.
     */
    public String getUserId() {
        if (!StringUtils.isEmpty(SdkManager.getUserId())) {
            userId = SdkManager.getUserId();
        }
        // Empty ids become a single space, never null, so the key is never dropped from the JSON.
        return StringUtils.isEmpty(userId) ? " " : userId;
    }

    public String getTimestamp() {
        return StringUtils.isEmpty(timestamp) ? " " : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getBrand() {
        return StringUtils.isEmpty(brand) ? " " : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsVersion2() {
        return StringUtils.isEmpty(osVersion2) ? " " : osVersion2;
    }

    /**
     * Writes osVersion2; getOsVersion in the parent is a separate value sent under "h".
     */
    public void setOsVersion(String osVersion) {
        this.osVersion2 = osVersion;
    }

    public String getResolution() {
        return StringUtils.isEmpty(resolution) ? " " : resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getLanguage() {
        return StringUtils.isEmpty(language) ? " " : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public synchronized String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", getAppId());
            json.put("a2", getVersionCode());
            json.put("a3", getBrand());
            json.put("b", getVersionName());
            json.put("c", getChannel());
            json.put("d", getUserId());
            json.put("e", getDeviceId());
            json.put("f", getDeviceModel());
            json.put("g", getPlatform());
            json.put("h", getOsVersion());
            json.put("k", getOsVersion2());
            json.put("t1", getTimestamp());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            json.put("ar", getLanguage());
            json.put("rr", getResolution());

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
