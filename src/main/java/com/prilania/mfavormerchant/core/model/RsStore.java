package com.prilania.mfavormerchant.core.model;

public class RsStore extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private String brandDescribe;
        private String cindexUrl;
        private String logo;
        private String name;

        public String getName() {
            return this.name;
        }

        public String getLogo() {
            return this.logo;
        }

        public String getBrandDescribe() {
            return this.brandDescribe;
        }

        public String getCindexUrl() {
            return this.cindexUrl;
        }
    }
}
