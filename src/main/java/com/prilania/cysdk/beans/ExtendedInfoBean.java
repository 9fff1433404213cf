package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extended device info that serializes itself to short-keyed JSON.
 */
public class ExtendedInfoBean extends BaseInfo {

    private String userId;
    private String model;
    private String osVersion3;
    private String brand;
    private String screenWidth;
    private String refer;
    private String referPath;

    public String getBrand() {
        return StringUtils.isEmpty(brand) ? " " : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getScreenWidth() {
        return StringUtils.isEmpty(screenWidth) ? " " : screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getModel() {
        return StringUtils.isEmpty(model) ? " " : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion3() {
        return StringUtils.isEmpty(osVersion3) ? " " : osVersion3;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion3 = osVersion;
    }

    /**
     * Same rule as the device bean: the current SdkManager id wins and is cached in the field.
     */
    public String getUserId() {
        if (!StringUtils.isEmpty(SdkManager.getUserId())) {
            userId = SdkManager.getUserId();
        }
        return StringUtils.isEmpty(userId) ? " " : userId;
    }

    /**
     * Missing refer data is sent as "none", not a space.
     */
    public String getRefer() {
        return StringUtils.isEmpty(refer) ? "none" : refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getReferPath() {
        return StringUtils.isEmpty(referPath) ? "none" : referPath;
    }

    public void setReferPath(String referPath) {
        this.referPath = referPath;
    }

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
            json.put("t1", getModel());
            json.put("t2", getOsVersion3());
            json.put("p", getBrand());
            json.put("q", getScreenWidth());
            json.put("pr", getRefer());
            json.put("qr", getReferPath());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            // w2 is always the constant "0".
            json.put("w2", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String toJson() {
        return toString();
    }
}
