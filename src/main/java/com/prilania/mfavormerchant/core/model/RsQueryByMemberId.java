package com.prilania.mfavormerchant.core.model;

public class RsQueryByMemberId extends BaseModel {
    private MemberBean member;

    public MemberBean getMember() {
        return this.member;
    }

    public static class MemberBean {
        private String certName;
        private String certNumber;

        public String getCertNumber() {
            return this.certNumber;
        }

        public String getCertName() {
            return this.certName;
        }
    }
}
