/*
 * Environment snapshot (CPU, network, carrier, location, screen resolution) joined with BaseInfo
 * app and device values and written as short-keyed JSON by toString. Empty values are read out as
 * placeholders, mostly a single space, so the keys stay present. The ap value is the exception and
 * passes through as it is. Resolution and the location switch are read from the SdkConfig
 * singleton at each serialization.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoBean extends BaseInfo {

    private String cpuInfo;
    private String networkType;
    private String carrierName;
    private String longitude;
    private String latitude;
    private String ap;
    /**
     * Set at construction and has no setter, so a reused bean keeps its first time.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());

    public ExtraInfoBean() {

    }

    public String getCpuInfo() {
        return StringUtils.isEmpty(cpuInfo) ? " " : cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getTimestamp() {
        return StringUtils.isEmpty(timestamp) ? " " : timestamp;
    }

    public String getNetworkType() {
        // An empty network type becomes "NONE".
        return StringUtils.isEmpty(networkType) ? "NONE" : networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getCarrierName() {
        return StringUtils.isEmpty(carrierName) ? " " : carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getLongitude() {
        // Longitude is sent only when isFloatAtTop is true; otherwise it is a single space.
        return SdkConfig.getInstance().isFloatAtTop() ? (StringUtils.isEmpty(longitude) ? " " : longitude) : " ";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        // Latitude follows the same isFloatAtTop rule as longitude.
        return SdkConfig.getInstance().isFloatAtTop() ? (StringUtils.isEmpty(latitude) ? " " : latitude) : " ";
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Returned unchanged with no placeholder, so a null ap leaves the "ap" key out of the JSON.
     */
    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    /**
     * Unlike DeviceBean, ExtendedInfoBean and UserEventLog, this serializer is not synchronized.
     */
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
            // Reads the resolution twice from the singleton and puts a space when it is empty.
            json.put("i", StringUtils.isEmpty(SdkConfig.getInstance().getCurrentResolution()) ? " " : SdkConfig.getInstance().getCurrentResolution());
            json.put("k", getCpuInfo());
            json.put("t1", getTimestamp());
            json.put("n", getNetworkType());
            json.put("o", getCarrierName());
            // Each of these two getters reads the isFloatAtTop flag anew, so the flag can change
            // between them.
            json.put("s", getLongitude());
            json.put("t", getLatitude());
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
