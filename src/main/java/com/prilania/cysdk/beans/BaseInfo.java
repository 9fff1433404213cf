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
    private String versionName;
    private String channel;
    private String deviceId;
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
        versionName =deviceHelper.getVersionName()+"";
        deviceId = deviceHelper.getDeviceId();
        channel = SdkConfig.getInstance().getChannel();
    }

    public String getAppId() {
        return StringUtils.isEmpty(appId)?" ":appId;
    }

    public String getVersionName() {
        return StringUtils.isEmpty(versionName)?" ":versionName;
    }

    public String getChannel() {
        return StringUtils.isEmpty(channel)?" ":channel;
    }

    public String getDeviceId() {
        return StringUtils.isEmpty(deviceId)?" ":deviceId;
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
