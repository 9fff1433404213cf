/*
 * Carries a count, a title string and a nested DataBean, and implements HomeObjectBean so it can
 * be passed where that type is expected. The nested bean groups two lists, of HomeButtonsBean and
 * HomeTechciniansBean, and one OrderAchievementBean holding six decimal amounts for today and
 * yesterday. Every member is a plain field behind a getter and setter with no checks.
 */
package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;
import java.util.List;

public class RsHomeButtonAndRank extends BaseModel implements HomeObjectBean {
    private int count;
    /**
     * Null until setData runs; count defaults to 0 and hometitle to null.
     */
    private DataBean data;
    private String hometitle;

    public String getHometitle() {
        return this.hometitle;
    }

    public void setHometitle(String hometitle) {
        this.hometitle = hometitle;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The getters return these list references as held, so changes made through them change
         * the bean.
         */
        private List<HomeButtonsBean> buttons;
        /**
         * Null when not set, independent of the two lists.
         */
        private OrderAchievementBean orderAchievement;
        private List<HomeTechciniansBean> technicians;

        public List<HomeTechciniansBean> getTechnicians() {
            return this.technicians;
        }

        public void setTechnicians(List<HomeTechciniansBean> technicians) {
            this.technicians = technicians;
        }

        public OrderAchievementBean getOrderAchievement() {
            return this.orderAchievement;
        }

        public void setOrderAchievement(OrderAchievementBean orderAchievement) {
            this.orderAchievement = orderAchievement;
        }

        public List<HomeButtonsBean> getButtons() {
            return this.buttons;
        }

        public void setButtons(List<HomeButtonsBean> buttons) {
            this.buttons = buttons;
        }

        /**
         * Six amounts of three kinds, each given once for today and once for yesterday.
         */
        public static class OrderAchievementBean {
            /**
             * BigDecimal keeps decimal amounts exact, unlike double. Each field is null, not zero,
             * until it is set, so arithmetic on an unset field throws NullPointerException.
             */
            private BigDecimal todayAmount;
            private BigDecimal todayConsume;
            private BigDecimal todayPaypal;
            private BigDecimal yesterdayAmount;
            private BigDecimal yesterdayConsume;
            private BigDecimal yesterdayPaypal;

            public BigDecimal getTodayAmount() {
                return this.todayAmount;
            }

            public void setTodayAmount(BigDecimal todayAmount) {
                this.todayAmount = todayAmount;
            }

            public BigDecimal getTodayConsume() {
                return this.todayConsume;
            }

            public void setTodayConsume(BigDecimal todayConsume) {
                this.todayConsume = todayConsume;
            }

            public BigDecimal getTodayPaypal() {
                return this.todayPaypal;
            }

            public void setTodayPaypal(BigDecimal todayPaypal) {
                this.todayPaypal = todayPaypal;
            }

            public BigDecimal getYesterdayAmount() {
                return this.yesterdayAmount;
            }

            public void setYesterdayAmount(BigDecimal yesterdayAmount) {
                this.yesterdayAmount = yesterdayAmount;
            }

            public BigDecimal getYesterdayConsume() {
                return this.yesterdayConsume;
            }

            public void setYesterdayConsume(BigDecimal yesterdayConsume) {
                this.yesterdayConsume = yesterdayConsume;
            }

            public BigDecimal getYesterdayPaypal() {
                return this.yesterdayPaypal;
            }

            public void setYesterdayPaypal(BigDecimal yesterdayPaypal) {
                this.yesterdayPaypal = yesterdayPaypal;
            }
        }
    }
}
