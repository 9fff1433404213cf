package com.prilania.cysdk;

import static com.prilania.cysdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.task.SendBeanTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** S1 start and settings, S2 user id, S9 device id, and the sdk.host setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkStartTest {

    @Test
    public void s1_initFetchesAndStoresSettingsAndSendsClientStart() throws Exception {
        SdkTestSupport.request("POST", "/sdkconf/set?appid=s1app",
                "{\"type\":\"1\",\"ext\":{\"value\":\"7\",\"position\":\"2\"}}");
        SdkTestSupport.init("s1app");

        List<JsonObject> starts = await("s1app", "client_start", 1);
        assertEquals(1, starts.size());
        com.prilania.cysdk.core.SdkConfig config = com.prilania.cysdk.core.SdkConfig.getInstance();
        for (int i = 0; i < 100 && config.getSystemServerProp().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(config.getSystemServerProp().contains("\"7\""));
        assertEquals(7, config.getSampleLimit());
        assertFalse(config.isFloatAtTop());
        assertTrue(SdkManager.isInitializing());
    }

    @Test
    public void s2_userIdGoesIntoLaterBeans() throws Exception {
        SdkTestSupport.ready("s2app");
        SdkManager.setUserId("u-42");
        new SendBeanTask(new EventLog()).run();

        List<JsonObject> events = await("s2app", "client_event", 1);
        assertEquals("u-42", events.get(0).get("d").getAsString());
    }

    @Test
    public void s9_deviceIdIsMadeStoredAndCheckedAndLocationFillsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        SdkTestSupport.ready("s9app");
        JsonObject report = SdkTestSupport.records("s9app", "client_start").get(0);
        assertEquals("31.25", report.get("t").getAsString());
        assertEquals("121.5", report.get("s").getAsString());

        String id = DeviceInfo.getInstance().getDeviceId();
        assertTrue(id.contains("|"));
        SharedPreferences prefs = app.getSharedPreferences("cyio_profile", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("ndeviceid", ""));
        assertEquals(32, prefs.getString("check_deviceid", "").length());

        // a new start reads the stored id back; a forged id with the old check is refused
        clearDeviceId();
        assertEquals(id, DeviceInfo.getInstance().getDeviceId());
        prefs.edit().putString("ndeviceid", "forged").commit();
        clearDeviceId();
        assertNotEquals("forged", DeviceInfo.getInstance().getDeviceId());
    }

    private static void clearDeviceId() throws Exception {
        Field f = DeviceInfo.class.getDeclaredField("deviceId");
        f.setAccessible(true);
        f.set(DeviceInfo.getInstance(), null);
    }
}
