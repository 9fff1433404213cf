package com.prilania.cysdk.beans;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.core.DeviceInfo;

/**
 * Common page payload: app id, fixed os "Android" and activity class name, with subclass fields
 * added by fillJson.
 */
public abstract class PageLogBase {
    public Activity activity;
    private String appId;
    private String pageName;

    public PageLogBase(Activity activity){
        this.activity = activity;
        setAppId(DeviceInfo.getInstance().getAppId());
        pageName=activity.getClass().getName();
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String toString() {
        return super.toString();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", getAppId());
            json.put("os", "Android");
            json.put("control",getPageName());
            // Subclass fields are written after the shared keys, so the same key from fillJson
            // replaces a shared value.
            fillJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Flattens the JSON into strings; fields that are null are absent because JSONObject drops
     * null puts.
     */
    public Map<String,String> toMap(){
        try {
            Map<String,String> map = null;
            JSONObject jsonObject = toJson();
            map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key).toString());
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract void fillJson(JSONObject json) throws JSONException ;
}
