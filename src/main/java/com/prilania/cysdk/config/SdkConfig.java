/*
 * Holds the SDK's process-wide settings and runtime flags as public static fields that other code
 * reads and writes directly. It also resolves the server endpoints once, when the class loads.
 */
package com.prilania.cysdk.config;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class SdkConfig {
    public static double latitude;
    public static double longitude;
    public static Activity topActivity;
    public static Activity resumedActivity;
    public static String sessionId;
    public static String sdkVersion = "1.4.0.0";
    public static Random random = new Random();
    public static String vendorName = "eju";
    public static String dataPackage = "com.prilania.cydc";
    public static String databaseName = "cyio.db";
    public static String logTableName = "clientlog";
    public static boolean sdkInitialized = false;
    public static boolean isRecording = false;
    public static boolean isUploading = false;
    public static boolean isForeground = false;
    public static boolean enableCrashReport = true;
    public static boolean enableEventLog = true;
    public static boolean isLogging = false;
    public static boolean isDebugMode = false;
    public static boolean isRegistered = false;
    public static String lastUrl = "";
    public static boolean webActPageHasSendLog = false;
    public static boolean isUploadLogInStart = false;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * These four endpoints pass through withHost as the class initializes. So the sdk.host
     * property must be set before SdkConfig is first touched, and changing it later leaves them as
     * they were.
     */
    public static String sdkOffUrl = withHost("http://sdk.collector.example/sdkoff");
    public static String sdkOnUrl = withHost("http://sdk.collector.example/sdkon");
    public static String selectedManagerUrl = withHost("https://sdk.manager.example/sdk-selected_manager/");
    public static String configUrl = withHost("http://sdk.collector.example/sdkconf/get");

    /**
     * The system property "sdk.host" (e.g. http://127.0.0.1:8091), when set, replaces the scheme
     * and host of a given URL and keeps its path; unset, the URL stays as given.
     */
    public static String withHost(String url) {
        String host = System.getProperty("sdk.host");
        if (host == null || host.length() == 0) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host)
                + (slash < 0 ? "" : url.substring(slash));
    }

    public static String getSdkUrl() {
        // Reads the flag of the core package's SdkConfig, a different class with the same simple
        // name. When that flag is set the off endpoint is returned, otherwise the on endpoint.
        return com.prilania.cysdk.core.SdkConfig.initialized ? sdkOffUrl : sdkOnUrl;
    }
}
