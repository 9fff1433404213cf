package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;
import java.util.List;

public class RsQueryAccount extends BaseModel {
    private List<AccountsBean> accounts;

    public List<AccountsBean> getAccounts() {
        return this.accounts;
    }

    public static class AccountsBean {
        private BigDecimal balance;
        private int type;

        public int getType() {
            return this.type;
        }

        public BigDecimal getBalance() {
            return this.balance;
        }
    }
}
