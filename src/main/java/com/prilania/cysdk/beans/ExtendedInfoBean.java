/*
 * Builds page-transition JSON from its own page and time fields plus BaseInfo app, device and
 * session values. Empty strings are replaced when read: pages, times and user id become a single
 * space, and the two refer fields become "none", so every key is written. toJson returns the same
 * text as toString.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page-path record (previous and current page, enter and leave time) that serializes itself to
 * short-keyed JSON.
 */
public class ExtendedInfoBean extends BaseInfo {

    private String userId;
    private String enterTime;
    private String leaveTime;
    private String prevPage;
    private String currentPage;
    private String refer;
    private String referPath;

    public String getPrevPage() {
        return StringUtils.isEmpty(prevPage) ? " " : prevPage;
    }

    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
    }

    public String getCurrentPage() {
        return StringUtils.isEmpty(currentPage) ? " " : currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getEnterTime() {
        return StringUtils.isEmpty(enterTime) ? " " : enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getLeaveTime() {
        return StringUtils.isEmpty(leaveTime) ? " " : leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getUserId() {
        // Prefers the live SdkManager id and caches it, then falls back to the last cached id, and
        // finally to a space.
        if (!StringUtils.isEmpty(SdkManager.getUserId())) {
            userId = SdkManager.getUserId();
        }
        return StringUtils.isEmpty(userId) ? " " : userId;
    }

    public String getRefer() {
        // Uses "none" here, unlike the single space used by the other getters.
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

    /**
     * Synchronized on the bean, so concurrent serializations of one instance run one at a time.
     */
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
            json.put("t1", getEnterTime());
            json.put("t2", getLeaveTime());
            json.put("p", getPrevPage());
            json.put("q", getCurrentPage());
            json.put("pr", getRefer());
            json.put("qr", getReferPath());
            json.put("u", getSdkVersion());
            json.put("s2", getSessionId());
            // Fixed "0" for key w2, the same constant UserEventLog writes.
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
