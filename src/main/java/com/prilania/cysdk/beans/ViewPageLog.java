package com.prilania.cysdk.beans;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.AppInfo;

/**
 * Page log whose extra fields depend on type: 1 adds index and widgets, 2 adds only the index, 3
 * adds user, version, channel and item fields; any other type adds nothing.
 */
public class ViewPageLog extends PageLogBase {

    private String widgets;
    private String indexId;
    private String userId;
    private String versionC;
    private String versionS;
    private String channel;
    private String name;
    private String typeName;
    private String charOpen;
    private String value;
    private String level;
    private int type;

    public ViewPageLog(Activity activity) {
        super(activity);
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        // type defaults to 0, which writes no extra fields until setType is called.
        if (1 == type) {
            json.put("indexid", getIndexId());
            json.put("widgets", getWidgets());
        } else if (2 == type) {
            json.put("indexid", getIndexId());
        } else if (3 == type) {
            // Values that are still null are left out of the JSON.
            json.put("userid", getUserId());
            json.put("versionC", getVersionC());
            json.put("versionS", getVersionS());
            json.put("channel", getChannel());
            json.put("name", getName());
            json.put("type", getTypeName());
            json.put("charopen", getCharOpen());
            json.put("value", getValue());
            json.put("level", getLevel());
            json.put("indexid", getIndexId());
        }
    }

    public String getWidgets() {
        return widgets;
    }

    public void setWidgets(String widgets) {
        this.widgets = widgets;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionC() {
        return versionC;
    }

    public void setVersionC(String versionC) {
        this.versionC = versionC;
    }

    public String getVersionS() {
        return versionS;
    }

    public void setVersionS(String versionS) {
        this.versionS = versionS;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCharOpen() {
        return charOpen;
    }

    public void setCharOpen(String charOpen) {
        this.charOpen = charOpen;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Only type 3 fills user, versions and channel from config, at the moment setType is called;
     * the other type-3 fields must be set separately.
     */
    public void setType(int type){
        this.type = type;
        if(3 == type){
            setUserId(SdkConfig.getInstance().getSessionToken());
            setVersionC(AppInfo.getVersionCode());
            setVersionS(com.prilania.cysdk.config.SdkConfig.sdkVersion);
            setChannel(SdkConfig.getInstance().getChannel());
        }
    }
}
