package com.prilania.cysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.task.DeviceReportTask;
import com.prilania.cysdk.task.SendBeanTask;
import com.prilania.cysdk.util.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** S1 start and settings, S2 user id, S9 device id. */
public class SdkStartTest extends SdkTestSupport {

    /** The settings the collector holds for the app before it starts. */
    @BeforeClass
    public static void settings() throws Exception {
        // Value 7 and position 1 differ from the value 5 set back after the class, so s1's checks
        // show the start read its settings from the collector.
        request("POST", "/sdkconf/set?appid=" + APP_ID, "{\"type\":\"1\",\"ext\":{\"value\":\"7\",\"position\":\"1\"}}");
    }

    @AfterClass
    public static void defaultSettings() throws Exception {
        // Runs after the class so the next test class starts from value 5 and position 1.
        request("POST", "/sdkconf/set?appid=" + APP_ID, "{\"type\":\"1\",\"ext\":{\"value\":\"5\",\"position\":\"1\"}}");
    }

    @Test
    public void s1_startFetchesAndStoresSettingsAndSendsClientStart() throws Exception {
        List<JsonObject> starts = await("client_start", 1);
        assertEquals(1, starts.size());
        com.prilania.cysdk.core.SdkConfig config = com.prilania.cysdk.core.SdkConfig.getInstance();
        // client_start alone does not show the settings are stored yet, so poll up to 100 × 50 ms
        // (5 s) for them.
        for (int i = 0; i < 100 && config.getSystemServerProp().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(config.getSystemServerProp().contains("\"7\""));
        // Type "1", value "7" and position "1" come back as server type 1, sample limit 7 and
        // float-at-top.
        assertEquals(7, config.getSampleLimit());
        assertEquals(1, config.getServerType());
        assertTrue(config.isFloatAtTop());
        assertTrue(SdkManager.isInitialized());
    }

    @Test
    public void s2_userIdGoesIntoLaterBeans() throws Exception {
        ready();
        SdkManager.setUserId("u-42");
        new SendBeanTask(new EventLog()).run();

        List<JsonObject> events = await("client_event", 1);
        assertEquals("u-42", events.get(0).get("d").getAsString());
    }

    /** The user granted location before the app starts: the application is created after that. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void s9_deviceIdIsMadeStoredAndCheckedAndLocationFillsTheReport() throws Exception {
        // The permission is granted before getApplication() creates the application, which
        // LazyApplication holds back, so the SDK's start sees it.
        InstrumentationRegistry.getInstrumentation().getUiAutomation()
                .grantRuntimePermission("com.prilania.mfavormerchant", Manifest.permission.ACCESS_FINE_LOCATION);
        Application app = RuntimeEnvironment.getApplication();
        ready();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The simulated location is only delivered once the main looper runs, and it must be there
        // before the report is built.
        shadowOf(Looper.getMainLooper()).idle();
        new DeviceReportTask().run();
        // The first client_start is the start's own; the second is this device report.
        JsonObject report = await("client_start", 2).get(1);
        // The report carries latitude in "t" and longitude in "s", as strings.
        assertEquals("31.25", report.get("t").getAsString());
        assertEquals("121.5", report.get("s").getAsString());

        String id = DeviceInfo.getInstance().getDeviceId();
        assertTrue(id.contains("|"));
        SharedPreferences prefs = app.getSharedPreferences("cyio_profile", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("ndeviceid", ""));
        // The stored check must be exactly 32 characters long.
        assertEquals(32, prefs.getString("check_deviceid", "").length());

        // a new start reads the stored id back; a forged id with the old check is refused
        clearDeviceId();
        // With the cached id cleared, the id must come back from the preferences.
        assertEquals(id, DeviceInfo.getInstance().getDeviceId());
        // commit() writes synchronously, so the forged value is in place before the next read.
        prefs.edit().putString("ndeviceid", "forged").commit();
        clearDeviceId();
        assertNotEquals("forged", DeviceInfo.getInstance().getDeviceId());
    }

    /** A lookup of the SDK before the app starts it leaves the start to set it up. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void lookupBeforeTheStartLeavesTheStartToSetTheSdkUp() throws Exception {
        // This lookup happens before the application exists; getApplication() then creates it and
        // runs the start, which must still supply the context.
        SdkManager.getInstance();
        RuntimeEnvironment.getApplication();
        assertNotNull(SdkManager.getInstance().getContext());
    }

    /** A device id file of one line, without its check, gives a new id. */
    @Test
    public void deviceIdFileOfOneLineGivesANewId() throws Exception {
        ready();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The id file sits under sdkRootDir in a directory named after the app's package.
        File dir = new File(FileUtils.sdkRootDir, "com/prilania/mfavormerchant");
        dir.mkdirs();
        Files.write(new File(dir, "collocation").toPath(), "forged\r\n".getBytes());
        // Preferences are cleared so the id can only come from the one-line file.
        RuntimeEnvironment.getApplication().getSharedPreferences("cyio_profile", Context.MODE_PRIVATE)
                .edit().clear().commit();
        clearDeviceId();
        assertTrue(DeviceInfo.getInstance().getDeviceId().contains("|"));
    }

    /**
     * Clears only the cached id field, so the next getDeviceId() reads as a new start would.
     */
    private static void clearDeviceId() throws Exception {
        Field f = DeviceInfo.class.getDeclaredField("deviceId");
        f.setAccessible(true);
        f.set(DeviceInfo.getInstance(), null);
    }
}
