/*
 * Builds the JSON bodies for the POST and PUT calls as new string-keyed HashMaps, which Gson
 * serializes according to each value's runtime type. The two session bodies for POST session carry
 * the login fields plus loginType "3". Every b2me body adds a "service" name matching its endpoint
 * and a "requestTime" in epoch milliseconds, read when the map is built. Pay passwords, card
 * numbers and certificate numbers are passed to AppCrypto as memberId + "@" + value rather than
 * being put in the map as given.
 */
package com.prilania.mfavormerchant.core.net;

import com.prilania.mfavormerchant.core.crypto.AppCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * Request params
 */
public class RequestParams {

    /**
     * Body for verification-code login; loginType is the string "3", not a number.
     */
    protected static Map<String, Object> buildLoginParams(String phoneNo, String verification) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        params.put("verification", verification);
        params.put("loginType", "3");
        return params;
    }

    protected static Map<String, Object> buildSessionParams(String phoneNo, String memberId, String token,
                                                            int roleId, int storeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("phoneNo", phoneNo);
        params.put("token", token);
        // roleId and storeId are ints here, so Gson writes them as JSON numbers.
        // buildRoleStoreParams takes Strings and writes them as JSON strings.
        params.put("roleId", roleId);
        params.put("storeId", storeId);
        params.put("loginType", "3");
        return params;
    }

    /**
     * Has no service, requestTime or loginType fields, because this body goes to the PUT session
     * endpoint.
     */
    protected static Map<String, Object> buildRoleStoreParams(String roleId, String storeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("storeId", storeId);
        return params;
    }

    protected static Map<String, Object> buildIsSetPayPasswordParams(String memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("service", "isSetPayPassword");
        // requestTime is a boxed Long, so it serializes as a JSON number, not a string.
        params.put("requestTime", System.currentTimeMillis());
        return params;
    }

    protected static Map<String, Object> buildCreatePayPasswordParams(String memberId, String payPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("service", "createPayPassword");
        params.put("requestTime", System.currentTimeMillis());
        // Example: memberId "m1" with password "123456" encrypts the string "m1@123456". A null
        // memberId would give "null@123456".
        params.put("payPassword", AppCrypto.getInstance().encrypt(memberId + "@" + payPassword));
        return params;
    }

    protected static Map<String, Object> buildCheckPayPasswordParams(String memberId, String payPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "checkPayPassword");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("payPassword", AppCrypto.getInstance().encrypt(memberId + "@" + payPassword));
        return params;
    }

    protected static Map<String, Object> buildRetrievePayPwdParams(String memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "retrievePayPwd4SMS");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        return params;
    }

    protected static Map<String, Object> buildVerifyPayPwdParams(String memberId, String verifyCode, String uuid) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "verifyPayPwd4SMS");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("verifyCode", verifyCode);
        params.put("uuid", uuid);
        return params;
    }

    protected static Map<String, Object> buildResetPayPwdParams(String memberId, String verifyCode, String uuid, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "resetPayPwd4SMS");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("verifyCode", verifyCode);
        params.put("uuid", uuid);
        // The new password is stored under newPayPassword, and the verifyCode and uuid are sent
        // alongside it.
        params.put("newPayPassword", AppCrypto.getInstance().encrypt(memberId + "@" + newPassword));
        return params;
    }

    protected static Map<String, Object> buildIdCertificationParams(String memberId, String certName, String certNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "idCertification");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("certName", certName);
        // certType is the Integer 1, written as a JSON number. The certificate name is sent as
        // given, while the certificate number is encrypted.
        params.put("certType", 1);
        params.put("certNumber", AppCrypto.getInstance().encrypt(memberId + "@" + certNumber));
        return params;
    }

    protected static Map<String, Object> buildSearchKabinParams(String memberId, String cardNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "searchKabin");
        params.put("requestTime", System.currentTimeMillis());
        // This body has no separate memberId field; the member id appears only inside the
        // encrypted card string.
        params.put("cardNum", AppCrypto.getInstance().encrypt(memberId + "@" + cardNum));
        return params;
    }

    protected static Map<String, Object> buildChangePayPasswordParams(String memberId, String oldPassword, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "changePayPassword");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        // The old and new passwords are encrypted separately, each prefixed with the same
        // memberId.
        params.put("oldPayPassword", AppCrypto.getInstance().encrypt(memberId + "@" + oldPassword));
        params.put("newPayPassword", AppCrypto.getInstance().encrypt(memberId + "@" + newPassword));
        return params;
    }

    protected static Map<String, Object> buildSendBindCodeParams(String memberId, String brandId, String cardNumber,
                                                                 String reserved3, String reserved4, String mobile,
                                                                 String bankCode, String categoryCode, String toolCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "sendBindCode");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("brandId", brandId);
        // Only the card number is encrypted; mobile, bank code and category code are sent as
        // given, and elementCode is fixed to "checkThreeElement".
        params.put("cardNum", AppCrypto.getInstance().encrypt(memberId + "@" + cardNumber));
        params.put("certType", 1);
        params.put("mobile", mobile);
        params.put("bankCode", bankCode);
        params.put("categoryCode", categoryCode);
        params.put("toolCode", toolCode);
        params.put("elementCode", "checkThreeElement");
        return params;
    }

    protected static Map<String, Object> buildQueryBrandsParams(String toolCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "queryBrands");
        params.put("requestTime", System.currentTimeMillis());
        params.put("toolCode", toolCode);
        return params;
    }

    /**
     * This body has no memberId; the card is identified by cardId.
     */
    protected static Map<String, Object> buildCheckBindCodeParams(String verifyCode, String cardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "checkBindCode");
        params.put("requestTime", System.currentTimeMillis());
        params.put("cardId", cardId);
        params.put("verifyCode", verifyCode);
        return params;
    }

    protected static Map<String, Object> buildQueryWithdrawParams(String memberId, int pageSize, int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "queryWithdraw");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        params.put("pageSize", pageSize);
        // Pages with pageNo and pageSize sent as JSON numbers.
        params.put("pageNo", pageNo);
        return params;
    }

    protected static Map<String, Object> buildWithdrawParams(String memberId, String cardId, String amount, String payPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "withdraw");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        // amount stays the caller's String, so its format reaches the server unchanged.
        params.put("amount", amount);
        params.put("cardId", cardId);
        // Uses the same memberId@password input as createPayPassword and checkPayPassword.
        params.put("payPassword", AppCrypto.getInstance().encrypt(memberId + "@" + payPassword));
        return params;
    }

    protected static Map<String, Object> buildQueryExpectedTimeParams(String memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "queryExpectedTime");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        return params;
    }

    protected static Map<String, Object> buildQuerySingleWithdrawParams(String tradeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "querySingleWithdraw");
        params.put("requestTime", System.currentTimeMillis());
        // Identifies one withdrawal by tradeId alone.
        params.put("tradeId", tradeId);
        return params;
    }

    protected static Map<String, Object> buildBindWithdrawCardParams(String memberId, String cardNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "bindWithdrawCard");
        params.put("requestTime", System.currentTimeMillis());
        params.put("memberId", memberId);
        // The card number is encrypted as memberId@cardNum, and certType 1 is added as in
        // sendBindCode.
        params.put("cardNum", AppCrypto.getInstance().encrypt(memberId + "@" + cardNum));
        params.put("certType", 1);
        return params;
    }

}
