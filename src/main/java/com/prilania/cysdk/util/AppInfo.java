/*
 * Caches the app's package name and version from PackageManager so later calls can read them
 * without a Context; the getters return null until init has run.
 */
package com.prilania.cysdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String packageName;

    private static String versionCode;

    private static String versionName;

    private static Context appContext;


    public static boolean init(Context context) {
        // Only a call that finds appContext unset does the lookup; later calls return true at
        // once.
        if(null == appContext) {
            try {
                packageName = context.getPackageName();
                appContext = context.createPackageContext(
                        packageName, Context.CONTEXT_IGNORE_SECURITY);
                // If getPackageInfo fails after the package context is created, appContext is
                // already set, so init returns true while both version fields stay null.
                PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
                versionName = pkgInfo.versionName;
                versionCode = pkgInfo.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
            	
            }

            if(null == appContext) {
                return false;
            }
        }

        return true;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionCode() {
        return versionCode;
    }
}
