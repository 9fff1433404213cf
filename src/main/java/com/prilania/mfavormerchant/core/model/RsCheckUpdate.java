/*
 * Holds one nested DataBean through a getter and setter pair; the nested bean carries an int, two
 * strings and a long.
 */
package com.prilania.mfavormerchant.core.model;

public class RsCheckUpdate extends BaseModel {
    /**
     * Null until setData runs, so callers must check it before reading the nested fields.
     */
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    /**
     * A plain holder with no checks: the int and the long start at 0 and the strings at null until
     * they are set.
     */
    public static class DataBean {
        private int android;
        private String androidDescribe;
        private String appDownload;
        private long time;

        public void setAndroidDescribe(String androidDescribe) {
            this.androidDescribe = androidDescribe;
        }

        public String getAppDownload() {
            return this.appDownload;
        }

        public void setAppDownload(String appDownload) {
            this.appDownload = appDownload;
        }

        public int getAndroid() {
            return this.android;
        }

        public void setAndroid(int android) {
            this.android = android;
        }

        public String getAndroidDescribe() {
            return this.androidDescribe;
        }

        public long getTime() {
            return this.time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
