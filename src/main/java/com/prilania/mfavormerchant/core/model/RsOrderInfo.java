package com.prilania.mfavormerchant.core.model;

import java.util.List;

public class RsOrderInfo extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private int count;
        private List<OrderBean> orderListDTOList;

        public List<OrderBean> getOrderListDTOList() {
            return this.orderListDTOList;
        }

        public int getCount() {
            return this.count;
        }
    }
}
