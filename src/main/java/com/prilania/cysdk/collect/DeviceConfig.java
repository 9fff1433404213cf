package com.prilania.cysdk.collect;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prilania.cysdk.support.MetaDataReader;

/**
 * Gates read once from the app at init: the SDK's kill switch and the crash-log switch come from
 * the manifest meta-data, uploading from the INTERNET permission the manifest asks for, location
 * and phone-state reads from the permissions the app holds.
 */
public class DeviceConfig {
    /**
     * These defaults hold until init runs: SDK on, crash log on, no upload, no location or
     * phone-state reads.
     */
    private static boolean enabled = true;
    private static boolean allowed = false;
    private static boolean crashLogEnabled = true;
    private static boolean locationEnabled = false;
    private static boolean imeiReadable = false;

    public static void init(Context context) {
        Bundle metaData = MetaDataReader.getMetaData(context);
        // A missing key keeps the SDK and the crash log on; only an explicit false in meta-data
        // turns them off.
        enabled = metaData.getBoolean("com.cyio.android.CYConfig.Enabled", true);
        crashLogEnabled = metaData.getBoolean("com.cyio.android.CYConfig.EnableCrashLog", true);
        // Checked as requested, not granted: the app gets INTERNET at install just by declaring
        // it.
        allowed = isRequested(context, Manifest.permission.INTERNET);
        // Either fine or coarse location permission turns location on.
        locationEnabled = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        imeiReadable = isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A normal permission such as INTERNET is granted at install when the manifest asks for it.
     */
    private static boolean isRequested(Context context, String permission) {
        // A null requestedPermissions means the manifest asks for none, so the answer is false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing is requested
        }
        return false;
    }

    /**
     * Read once at init, so a permission granted later is not seen until init runs again.
     */
    private static boolean isGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAllowed() {
        return allowed;
    }

    public static boolean isCrashLogEnabled() {
        return crashLogEnabled;
    }

    public static boolean isLocationEnabled() {
        return locationEnabled;
    }

    public static boolean canReadImei() {
        return imeiReadable;
    }
}
