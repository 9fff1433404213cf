package com.prilania.mfavormerchant.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilania.mfavormerchant.core.crypto.AppCrypto;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RequestParamsTest {

    /**
     * Encryption is deterministic, so the expected values can be built the same way and compared
     * as text.
     */
    private static String e(String plain) {
        return AppCrypto.getInstance().encrypt(plain);
    }

    @Test
    public void walletMapsNameTheirServiceAndTime() {
        // Every wallet map names its service and carries requestTime as a Long.
        List<Map<String, Object>> maps = Arrays.asList(
                RequestParams.buildIsSetPayPasswordParams("7"),
                RequestParams.buildQueryWithdrawParams("7", 20, 1),
                RequestParams.buildWithdrawParams("7", "3", "10", "123456"),
                RequestParams.buildQuerySingleWithdrawParams("T1"),
                RequestParams.buildBindWithdrawCardParams("7", "a@b.cn"));
        String[] services = {"isSetPayPassword", "queryWithdraw", "withdraw", "querySingleWithdraw", "bindWithdrawCard"};
        for (int i = 0; i < services.length; i++) {
            assertEquals(services[i], maps.get(i).get("service"));
            assertTrue(maps.get(i).get("requestTime") instanceof Long);
        }
        assertEquals(e("7@a@b.cn"), maps.get(4).get("cardNum"));
    }

    @Test
    public void secretsAreEncryptedOnceWithTheMemberIdPrefix() {
        // Secrets are encrypted once, as member id + "@" + secret, for example "7@123456".
        assertEquals(e("7@123456"), RequestParams.buildWithdrawParams("7", "3", "10", "123456").get("payPassword"));
        assertEquals(e("7@123456"), RequestParams.buildCreatePayPasswordParams("7", "123456").get("payPassword"));
        Map<String, Object> change = RequestParams.buildChangePayPasswordParams("7", "111111", "222222");
        assertEquals(e("7@111111"), change.get("oldPayPassword"));
        assertEquals(e("7@222222"), change.get("newPayPassword"));
        Map<String, Object> kabin = RequestParams.buildSearchKabinParams("7", "6222");
        assertEquals(e("7@6222"), kabin.get("cardNum"));
        // The member id is used only as the prefix; it is not sent as its own field.
        assertFalse(kabin.containsKey("memberId"));
        Map<String, Object> cert = RequestParams.buildIdCertificationParams("7", "N", "110");
        assertEquals(e("7@110"), cert.get("certNumber"));
        // certType is the Integer 1, not a String.
        assertEquals(1, cert.get("certType"));
    }

    @Test
    public void bindCodeMapDropsTheReservedFieldsAndFixesTheElementCode() {
        // The fourth and fifth arguments do not go into the map, and elementCode is fixed.
        Map<String, Object> map = RequestParams.buildSendBindCodeParams("7", "2", "6214", "r3", "r4",
                "13911112222", "CMB", "debit", "quickPay");
        assertEquals(e("7@6214"), map.get("cardNum"));
        assertEquals("checkThreeElement", map.get("elementCode"));
        assertFalse(map.containsValue("r3") || map.containsValue("r4"));
    }

    @Test
    public void bothLoginsSendLoginTypeThreeAndStoreChangeSendsStrings() {
        // loginType is the String "3" for both logins. storeId is an Integer in the session map
        // but a String in the role-store map.
        assertEquals("3", RequestParams.buildLoginParams("138", "0000").get("loginType"));
        Map<String, Object> session = RequestParams.buildSessionParams("138", "7", "tk", 2, 11);
        assertEquals("3", session.get("loginType"));
        assertEquals(11, session.get("storeId"));
        assertEquals("11", RequestParams.buildRoleStoreParams("2", "11").get("storeId"));
    }
}
