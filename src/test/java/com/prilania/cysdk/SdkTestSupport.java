package com.prilania.cysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.web.WebViewInit;
import com.prilania.mfavormerchant.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tests that watch the SDK as the app starts it: the manifest's BaseApplication, which
 * starts the SDK with the app's own id. The stand-ins start before the first application is
 * created; the SDK's singletons live in static fields, which Robolectric keeps between tests, so
 * they are cleared before each next application is created, as in a new process, and the
 * collector's records so far are set aside. Also HTTP reads of what the collector holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Per type, the number of collector rows present at the last reset; records() skips that many
     * of each type.
     */
    private static final Map<String, Integer> earlier = new HashMap<>();

    @BeforeClass
    public static void newProcess() throws Exception {
        TestServer.start();
        reset();
    }

    @After
    public void nextProcess() throws Exception {
        // Runs after every test, so the next test's application starts from cleared statics.
        reset();
    }

    public static String host() {
        // Base URL of the collector; when the property is unset, every request URL begins with
        // "null".
        return System.getProperty("sdk.host");
    }

    /** Clears the SDK's singletons and flags, as in a new process, and sets the records so far aside. */
    public static void reset() throws Exception {
        reset(com.prilania.cysdk.core.SdkManager.class, "instance", null);
        reset(com.prilania.cysdk.core.SdkManager.class, "userId", null);
        reset(com.prilania.cysdk.core.SdkConfig.class, "instance", null);
        reset(com.prilania.cysdk.core.DeviceInfo.class, "instance", null);
        reset(com.prilania.cysdk.core.ActivityTracker.class, "instance", null);
        reset(com.prilania.cysdk.core.EventDatabase.class, "instance", null);
        reset(com.prilania.cysdk.core.JsSource.class, "instance", null);
        reset(com.prilania.cysdk.util.AppInfo.class, "appContext", null);
        reset(WebViewInit.class, "initialized", false);
        // the next start's crash handler chains to none, not to the last start's
        Thread.setDefaultUncaughtExceptionHandler(null);
        com.prilania.cysdk.core.SdkConfig.uploading = false;
        com.prilania.cysdk.core.SdkConfig.eventCount = 0;
        // Set true here so that ready() can wait for the start's settings to turn it false.
        SdkConfig.enableCrashReport = true;
        SdkConfig.lastUrl = "";
        SdkConfig.topActivity = null;
        SdkConfig.resumedActivity = null;
        SdkConfig.isUploading = false;
        SdkConfig.isForeground = false;
        SdkConfig.isLogging = false;
        SdkConfig.isDebugMode = false;
        SdkConfig.webActPageHasSendLog = false;
        earlier.clear();
        // Counts every row already present, whatever its type.
        for (JsonElement row : rows(null)) {
            earlier.merge(row.getAsJsonObject().get("type").getAsString(), 1, Integer::sum);
        }
    }

    /** Waits until the app's start has stored the collector's settings and client_start has arrived. */
    public static void ready() throws Exception {
        // await() returns after 15 s without failing, so this does not prove client_start arrived.
        await("client_start", 1);
        com.prilania.cysdk.core.SdkConfig config = com.prilania.cysdk.core.SdkConfig.getInstance();
        // Waits at most 200 × 25 ms (5 s) for stored settings and for enableCrashReport cleared by
        // the start; it does not fail on timeout.
        for (int i = 0; i < 200 && (config.getSystemServerProp().isEmpty() || SdkConfig.enableCrashReport); i++) {
            Thread.sleep(25);
        }
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Static fields only: the receiver is null. A renamed field fails with
        // NoSuchFieldException.
        f.set(null, value);
    }

    private static JsonArray rows(String type) throws Exception {
        // A null type leaves off the filter and returns rows of every type.
        return new JsonParser().parse(get("/sdkdata?appid=" + APP_ID
                + (type == null ? "" : "&type=" + type))).getAsJsonArray();
    }

    /** The app's records of the type (all types when null) that arrived since the last reset. */
    public static List<JsonObject> records(String type) throws Exception {
        // The copy keeps earlier intact for later calls. Example: earlier has client_event 2 and
        // the collector has 5 such rows; the counts go 1, 0, -1, -2, -3, so the last 3 are
        // returned. This assumes rows come back oldest first.
        Map<String, Integer> skip = new HashMap<>(earlier);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : rows(type)) {
            String rowType = row.getAsJsonObject().get("type").getAsString();
            if (skip.merge(rowType, -1, Integer::sum) < 0) {
                out.add(row.getAsJsonObject().getAsJsonObject("record"));
            }
        }
        return out;
    }

    /** Waits (running the main looper meanwhile) until count records of the type have arrived. */
    public static List<JsonObject> await(String type, int count) throws Exception {
        // A 15 s deadline; on timeout it returns fewer records and leaves the check to the caller.
        long end = System.currentTimeMillis() + 15000;
        List<JsonObject> got = records(type);
        while (got.size() < count && System.currentTimeMillis() < end) {
            // Runs work the SDK posted to the main looper while waiting.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            got = records(type);
        }
        return got;
    }

    public static JsonArray batches() throws Exception {
        return new JsonParser().parse(get("/sdkdata/batches?appid=" + APP_ID)).getAsJsonArray();
    }
    public static String get(String path) throws Exception {
        return request("GET", path, null);
    }

    public static String request(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // For a status of 400 or more the body is read from the error stream.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
