/*
 * Page-log record that writes session, version and channel details plus page name fields into a
 * JSON object passed in from the PageLogBase side. Nothing is written until setEnabled(true) runs.
 * That call also pulls the user, version and channel values from the SDK configuration. The caller
 * sets name, flag and oldName separately.
 */
package com.prilania.cysdk.beans;

import android.app.Activity;

import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.core.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfoBean extends PageLogBase {

    private String userId;
    private String versionCode;
    private String versionName;
    private String channel;
    private String name;
    private String flag;
    private String oldName;
    /**
     * Defaults to false, so a fresh bean adds no keys in fillJson.
     */
    private boolean enabled = false;

    public ActivityInfoBean(Activity activity) {
        super(activity);
    }

    /**
     * 拼装json数据
     *
     * @param json
     * @throws JSONException
     */
    @Override
    public void fillJson(JSONObject json) throws JSONException {
        // A disabled bean leaves the passed object untouched rather than writing partial data.
        if (!enabled) {
            return;
        }

        // A key whose getter returns null is dropped, because org.json removes a mapping when put
        // is given null.
        json.put("userid", this.getUserId());
        json.put("versionC", this.getVersionCode());
        json.put("versionS", this.getVersionName());
        json.put("channel", this.getChannel());
        json.put("name", this.getName());
        // Constant "0" type marker, the same for every record of this kind.
        json.put("type", "0");
        json.put("flag", this.getFlag());
        json.put("oldName", this.getOldName());
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Enabling overwrites userId, versionCode, versionName and channel with fresh config values,
     * so call any manual setters for these afterwards. Disabling keeps the old values.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            this.setUserId(SdkConfig.getInstance().getSessionToken());
            // Concatenation turns the int into text, so 12 becomes "12".
            this.setVersionCode(ResourceUtil.getVersionCode() + "");
            // The version name comes from the static in the config-package SdkConfig, not from the
            // core singleton used on the neighbouring lines.
            this.setVersionName(com.prilania.cysdk.config.SdkConfig.sdkVersion);
            this.setChannel(SdkConfig.getInstance().getChannel());
        }
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }
}
