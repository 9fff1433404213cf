package com.prilania.mfavormerchant.core.model;

import java.util.List;

public class RsLogin extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private int memberId;
        private int roleId;
        private String token;
        private List<UserInfo> userInfoDTO;

        public String getToken() {
            return this.token;
        }

        public int getMemberId() {
            return this.memberId;
        }

        public int getRoleId() {
            return this.roleId;
        }

        public List<UserInfo> getUserInfoDTO() {
            return this.userInfoDTO;
        }
    }
}
