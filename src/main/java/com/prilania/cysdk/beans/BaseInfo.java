package com.prilania.cysdk.beans;

import android.os.Build;

import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.SessionUtils;
import com.prilania.cysdk.util.StringUtils;

/**
 * Collects user, device and session fields when it is built; getters turn empty values into a
 * single space so every key is present in the payload.
 */
public abstract class BaseInfo {
    private String appId;
    private String deviceId;
    private String appKey;
    private String networkType;
    private String platform = "Android";
    private String sdkVersion = com.prilania.cysdk.config.SdkConfig.sdkVersion;
    private String sessionId;
    private String osVersion = Build.VERSION.RELEASE;
    private String deviceModel= Build.MODEL;
    private DeviceInfo deviceHelper;

    public BaseInfo() {
        deviceHelper = DeviceInfo.getInstance();
        // ExtendedInfoBean instances skip the session id and report a single space for it unless
        // setSessionId is called.
        if(!(this instanceof ExtendedInfoBean)) {
            LogUtils.info("SessionId","============================BaseLog not pagepath --------SessionHelper.getSessionId() ");
            sessionId = SessionUtils.getSessionId();
        }
        appId = deviceHelper.getAppId();
        // Appending "" turns a null result into the text "null", which the empty check then does
        // not replace.
        deviceId =deviceHelper.getVersionName()+"";
        // The networkType field takes the value of getDeviceId, and that value is sent under key
        // "e".
        networkType = deviceHelper.getDeviceId();
        // appKey holds the channel from SdkConfig.
        appKey = SdkConfig.getInstance().getChannel();
    }

    public String getAppId() {
        return StringUtils.isEmpty(appId)?" ":appId;
    }

    public String getDeviceId() {
        return StringUtils.isEmpty(deviceId)?" ":deviceId;
    }

    public String getAppKey() {
        return StringUtils.isEmpty(appKey)?" ":appKey;
    }

    public String getNetworkType() {
        return StringUtils.isEmpty(networkType)?" ":networkType;
    }

    public String getPlatform() {
        return StringUtils.isEmpty(platform)?" ":platform;
    }

    public String getSdkVersion() {
        return StringUtils.isEmpty(sdkVersion)?" ":sdkVersion;
    }

    public String getSessionId() {
        return StringUtils.isEmpty(sessionId)?" ":sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOsVersion() {
        return StringUtils.isEmpty(osVersion)?" ":osVersion;
    }

    public String getDeviceModel() {
        return StringUtils.isEmpty(deviceModel) ? " " : deviceModel;
    }

    public abstract String toJson();
}
