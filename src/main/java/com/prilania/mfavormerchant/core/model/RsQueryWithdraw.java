package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;
import java.util.List;

public class RsQueryWithdraw extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return this.data;
    }

    public static class DataBean {
        private Long createDate;
        private BigDecimal realAmount;
        private String status;
        private String tradeId;

        public String getTradeId() {
            return this.tradeId;
        }

        public Long getCreateDate() {
            return this.createDate;
        }

        public BigDecimal getRealAmount() {
            return this.realAmount;
        }

        public String getStatus() {
            return this.status;
        }
    }
}
