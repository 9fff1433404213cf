/*
 * Resolves one Android ID per process and keeps it in a static field that every instance shares,
 * so the constructor does the work and getAndroidId only reads it. The lookup tries the value
 * saved in a private preferences file first, then the system secure setting, then the telephony
 * device id, then a random UUID. Whatever it picks is saved for later launches.
 */
package com.prilania.cysdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

import java.util.UUID;

public class DeviceIdProvider {
    protected static String androidId;
    public DeviceIdProvider(Context context){
        loadAndroidId(context);
    }

    private void loadAndroidId(Context appContext) {
        // Double-checked locking: the outer check skips the lock once a value exists, and the
        // inner check stops two threads that both saw an empty value from each resolving and
        // writing one.
        if (StringUtils.isEmpty(androidId)) {
            synchronized (DeviceIdProvider.class) {
                if (StringUtils.isEmpty(androidId)) {
                    String androididFile="android_id.xml";
                    SharedPreferences prefs = appContext.getSharedPreferences(androididFile, 0);
                    String id = prefs.getString("android_id", null);
                    if (id != null) {
                        androidId = id;
                    } else {
                        String aID = Settings.Secure.getString(appContext.getContentResolver(), "android_id");

                        try{
                            // A secure-setting value equal to this fixed string is not used; the
                            // telephony id replaces it, and a random UUID replaces that when it is
                            // null.
                            if (!"9774d56d682e549c".equals(aID)) {
                                androidId = aID;
                            } else {
                                androidId = ((TelephonyManager) appContext.getSystemService("phone")).getDeviceId();
                                if (null == androidId) {
                                    androidId = UUID.randomUUID().toString();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this branch falls back to a random UUID, which is
                            // then saved like any other result.
                            LogUtils.error("", "================androidid " + e.getMessage());
                            androidId = UUID.randomUUID().toString();
                        }
                        // apply writes in the background; the static field already holds the value
                        // for this process.
                        prefs.edit().putString("android_id", androidId).apply();
                    }
                }
            }
        }
    }

    public String getAndroidId() {
        return androidId;
    }
}
