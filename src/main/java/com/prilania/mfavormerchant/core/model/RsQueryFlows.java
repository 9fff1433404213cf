package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;
import java.util.List;

public class RsQueryFlows extends BaseModel {
    private List<FlowsBean> flows;

    public List<FlowsBean> getFlows() {
        return this.flows;
    }

    public static class FlowsBean {
        private BigDecimal amount;
        private BigDecimal balance;
        private String describe;
        private Long time;
        private int type;

        public String getDescribe() {
            return this.describe;
        }

        public Long getTime() {
            return this.time;
        }

        public BigDecimal getBalance() {
            return this.balance;
        }

        public int getType() {
            return this.type;
        }

        public BigDecimal getAmount() {
            return this.amount;
        }
    }
}
