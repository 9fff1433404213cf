package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoBean extends BaseInfo {

    private String lang;
    private String simOperator;
    private String simCountry;
    private String netType;
    private String wifi;
    private String ap;
    /**
     * Creation time, not send time, is what t1 carries.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    public ExtraInfoBean() {

    }

    public String getLang() {
        return StringUtils.isEmpty(lang) ? " " : lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTimestamp() {
        return StringUtils.isEmpty(timestamp) ? " " : timestamp;
    }

    public String getSimOperator() {
        // An empty operator becomes "NONE".
        return StringUtils.isEmpty(simOperator) ? "NONE" : simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimCountry() {
        return StringUtils.isEmpty(simCountry) ? " " : simCountry;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public String getNetType() {
        // Network type is sent only when isFloatAtTop is true; otherwise it is a single space.
        return SdkConfig.getInstance().isFloatAtTop() ? (StringUtils.isEmpty(netType) ? " " : netType) : " ";
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getWifi() {
        // Wifi follows the same isFloatAtTop rule as netType.
        return SdkConfig.getInstance().isFloatAtTop() ? (StringUtils.isEmpty(wifi) ? " " : wifi) : " ";
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getAp() {
        // Can return null, unlike the other getters.
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", getAppId());
            json.put("ap", getAp());
            json.put("b", getVersionName());
            json.put("c", getChannel());
            json.put("e", getDeviceId());
            json.put("f", getDeviceModel());
            json.put("g", getPlatform());
            json.put("h", getOsVersion());
            // Resolution is read live from SdkConfig, not stored in this bean.
            json.put("i", StringUtils.isEmpty(SdkConfig.getInstance().getCurrentResolution()) ? " " : SdkConfig.getInstance().getCurrentResolution());
            json.put("k", getLang());
            json.put("t1", getTimestamp());
            json.put("n", getSimOperator());
            json.put("o", getSimCountry());
            json.put("s", getNetType());
            json.put("t", getWifi());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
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
