package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;

public class RsQuerySingleWithdraw extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private CardBean card;
        private BigDecimal charge;
        private String createDate;
        private String expectedTime;
        private BigDecimal realAmount;
        private String status;

        public CardBean getCard() {
            return this.card;
        }

        public BigDecimal getRealAmount() {
            return this.realAmount;
        }

        public String getCreateDate() {
            return this.createDate;
        }

        public String getExpectedTime() {
            return this.expectedTime;
        }

        public BigDecimal getCharge() {
            return this.charge;
        }

        public String getStatus() {
            return this.status;
        }

        public static class CardBean {
            private String bankName;
            private String cardNum;

            public String getBankName() {
                return this.bankName;
            }

            public String getCardNum() {
                return this.cardNum;
            }
        }
    }
}
