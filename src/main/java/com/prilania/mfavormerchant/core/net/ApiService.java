package com.prilania.mfavormerchant.core.net;

/**
 * The merchant API as the screens call it. Each call answers through events carrying its event id
 * (see ApiServiceImpl); the screens' names that differ from ApiServiceImpl's are joined below.
 */
public interface ApiService {

    void sendVerificationCode(String phoneNo, String verification);

    void login(String phoneNo, String verification);

    void loginWithRole(String phoneNo, String memberId, String token, int roleId, int storeId);

    void updateRoleStore(String roleId, String storeId);

    void getStore();

    void getHomeInfo(Long lastReqTime);

    void getOrders(int pageSize, int pageNo);

    void queryAccount(String memberId);

    void queryWithdrawals(String memberId, int pageSize, int pageNo);

    void withdraw(String memberId, String cardId, String amount, String payPassword);

    void queryCards(String memberId);

    void queryFlows(String memberId, int pageSize, int pageNum);

    void createPayPassword(String memberId, String payPassword);

    void isSetPayPassword(String memberId);

    void checkPayPassword(String memberId, String payPassword);

    void searchKabin(String memberId, String cardNum);

    void retrievePayPwd4SMS(String memberId);

    void verifyPayPwd4SMS(String memberId, String verifyCode, String uuid);

    void resetPayPwd4SMS(String memberId, String verifyCode, String uuid, String newPassword);

    void idCertification(String memberId, String certName, String certNumber);

    void queryByMemberId(String memberId);

    void changePayPassword(String memberId, String oldPassword, String newPassword);

    void sendBindCode(String memberId, String brandId, String cardNumber, String reserved3, String reserved4,
                      String mobile, String bankCode, String categoryCode, String toolCode);

    void queryBrands(String toolCode);

    void checkBindCode(String verifyCode, String cardId);

    void queryExpectedTime(String memberId);

    void querySingleWithdraw(String tradeId);

    void checkUpdate();

    void bindWithdrawCard(String memberId, String cardNum);

    default void requestVerifyCode(String phoneNo, String business) {
        sendVerificationCode(phoneNo, business);
    }

    default void requestVerifyCode(String memberId) {
        retrievePayPwd4SMS(memberId);
    }

    default void autoLogin(String phoneNo, String memberId, String token, int roleId, int storeId) {
        loginWithRole(phoneNo, memberId, token, roleId, storeId);
    }

    default void changeStore(String roleId, String storeId) {
        updateRoleStore(roleId, storeId);
    }

    default void queryHomeHead(Long lastReqTime) {
        getHomeInfo(lastReqTime);
    }

    default void queryOrderList(int pageSize, int pageNo) {
        getOrders(pageSize, pageNo);
    }

    default void queryRecords(String memberId, int pageSize, int pageNo) {
        queryWithdrawals(memberId, pageSize, pageNo);
    }

    default void queryBankCard(String memberId) {
        queryCards(memberId);
    }

    default void queryPayPwdStatus(String memberId) {
        isSetPayPassword(memberId);
    }

    default void queryMemberInfo(String memberId) {
        queryByMemberId(memberId);
    }

    default void setPayPwd(String memberId, String payPassword) {
        createPayPassword(memberId, payPassword);
    }

    default void verifyPayPwd(String memberId, String payPassword) {
        checkPayPassword(memberId, payPassword);
    }

    default void modifyPayPwd(String memberId, String oldPassword, String newPassword) {
        changePayPassword(memberId, oldPassword, newPassword);
    }

    default void verifySmsCode(String memberId, String verifyCode, String uuid) {
        verifyPayPwd4SMS(memberId, verifyCode, uuid);
    }

    default void resetPayPwd(String memberId, String verifyCode, String uuid, String newPassword) {
        resetPayPwd4SMS(memberId, verifyCode, uuid, newPassword);
    }

    default void verifyIdCard(String memberId, String certName, String certNumber) {
        idCertification(memberId, certName, certNumber);
    }

    default void certify(String memberId, String certName, String certNumber) {
        idCertification(memberId, certName, certNumber);
    }

    default void verifyBindCode(String verifyCode, String cardId) {
        checkBindCode(verifyCode, cardId);
    }

    default void bindAlipay(String memberId, String cardNum) {
        bindWithdrawCard(memberId, cardNum);
    }
}
