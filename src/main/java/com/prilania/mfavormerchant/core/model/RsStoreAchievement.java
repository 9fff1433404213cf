/*
 * Holds a list of per-store DataBean entries, each with an int storeId and four double fields, all
 * behind plain getters and setters.
 */
package com.prilania.mfavormerchant.core.model;

import java.util.List;

public class RsStoreAchievement extends BaseModel {
    /**
     * Null until setData runs; callers must tell an empty list apart from an unset one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return this.data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * categoryName is typed double like the amounts, so it also defaults to 0.0.
         */
        private double categoryName;
        private int storeId;
        /**
         * These amounts are binary doubles, unlike the BigDecimal amounts in RsHomeButtonAndRank,
         * so values such as 0.1 are stored approximately; unset fields default to 0.0.
         */
        private double todayConsume;
        private double todayPaypal;
        private double yesterdayPaypal;

        public int getStoreId() {
            return this.storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public double getTodayPaypal() {
            return this.todayPaypal;
        }

        public void setTodayPaypal(double todayPaypal) {
            this.todayPaypal = todayPaypal;
        }

        public double getTodayConsume() {
            return this.todayConsume;
        }

        public void setTodayConsume(double todayConsume) {
            this.todayConsume = todayConsume;
        }

        public double getYesterdayPaypal() {
            return this.yesterdayPaypal;
        }

        public void setYesterdayPaypal(double yesterdayPaypal) {
            this.yesterdayPaypal = yesterdayPaypal;
        }

        public double getCategoryName() {
            return this.categoryName;
        }

        public void setCategoryName(double categoryName) {
            this.categoryName = categoryName;
        }
    }
}
