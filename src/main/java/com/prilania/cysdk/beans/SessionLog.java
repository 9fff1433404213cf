package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.StringUtils;

/**
 * Session record whose second id is the creation time in milliseconds.
 */
public class SessionLog extends BaseInfo {
    private String timestamp ;
    private String sessionValue ;

    public String getTimestamp() {
        return timestamp;
    }
    public SessionLog(){
        // Two sessions created in the same millisecond get the same id.
        timestamp =String.valueOf(System.currentTimeMillis());
    }

    public String getSessionValue() {
        // An empty value is sent as a single space instead of being omitted.
        return StringUtils.isEmpty(sessionValue)?" ":sessionValue;
    }

    public void setSessionValue(String sessionValue) {
        this.sessionValue = sessionValue;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys are short wire names that the receiving side must match exactly; renaming one
            // changes the payload.
            json.put("a", getAppId());
            json.put("b", getVersionName());
            json.put("e", getDeviceId());
            json.put("g", getPlatform());
            json.put("f", getDeviceModel());
            json.put("h", getOsVersion());
            // An empty resolution is sent as a single space, like the other fields.
            json.put("i", StringUtils.isEmpty(SdkConfig.getInstance().getCurrentResolution()) ? " " : SdkConfig.getInstance().getCurrentResolution());
            json.put("t5", getTimestamp());
            json.put("va", getSessionValue());
            json.put("mm", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    public String toString() {
        return super.toString();
    }
}
