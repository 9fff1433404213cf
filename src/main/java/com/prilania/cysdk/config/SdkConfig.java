package com.prilania.cysdk.config;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Process-wide mutable settings shared by the whole SDK; every field is static and unsynchronized,
 * so writes from one thread are not guaranteed visible to another.
 */
public class SdkConfig {
    public static double sampleStartTime;
    public static double sampleInterval;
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
    /**
     * SimpleDateFormat is not thread-safe, and this single shared instance must not be used from
     * several threads at once.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static String sdkOffUrl = "http://sdk.collector.example/sdkoff";
    public static String sdkOnUrl = "http://sdk.collector.example/sdkon";
    public static String selectedManagerUrl = "https://sdk.manager.example/sdk-selected_manager/";
    public static String configUrl = "http://sdk.collector.example/sdkconf/get";

    /**
     * Picks the collector endpoint from the initialized flag of the core SdkConfig class, not this
     * one: initialized yields sdkOffUrl, otherwise sdkOnUrl.
     */
    public static String getSdkUrl() {
        return com.prilania.cysdk.core.SdkConfig.initialized ? sdkOffUrl : sdkOnUrl;
    }
}
