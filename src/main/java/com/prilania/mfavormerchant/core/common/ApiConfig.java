/*
 * Holds the server URLs and shared string keys and request codes. The host is read once from the
 * merchant.host system property when the class is first loaded. Every URL below is built from it
 * at that moment, so the property must be set before any field here is first touched.
 */
package com.prilania.mfavormerchant.core.common;

public class ApiConfig {

    /**
     * initHost assigns host itself and also returns it, so the field ends up holding the same
     * value either way.
     */
    public static String host = initHost();
    static String initHost() {
        // The system property merchant.host (e.g. http://127.0.0.1:PORT) points the app at another
        // server; the given URL stays the default.
        host = System.getProperty("merchant.host", "https://api.merchant.example");
        return host;
    }

    /**
     * Built once at class load from host plus /beauty-outrpc/api/, so later writes to host do not
     * change it.
     */
    public static final String apiUrl = host + "/beauty-outrpc/api/";

    public static final String rootUrl = host;
    public static final String activitiesUrl = rootUrl + "/activities";
    public static final String orderListUrl = rootUrl + "/order-list-b";
    public static final String memberCountUrl = rootUrl + "/member-count";
    /**
     * Ends with a slash, unlike the three URLs above, so text appended to it becomes a new path
     * segment.
     */
    public static final String consumeDetailUrl = rootUrl + "/consume-detail/";

    public static String keyCard = "card";
    public static String keyBalance = "balance";
    public static String keyAmount = "amount";
    public static String keyUrl = "url";
    public static String keySelectUserInfo = "selectuserinfo";

    public static int requestCodeCamera = 100;
    public static int requestCodeScan = 101;

}
