package com.prilania.cysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.web.WebViewInit;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.sdk.SdkServer;

/**
 * Shared by the SDK tests: one collector stand-in per JVM (sdk.host points at it), a fresh SDK
 * per test (its singletons live in static fields, which Robolectric keeps between tests), and
 * HTTP reads of what the collector holds.
 */
public final class SdkTestSupport {
    static {
        try {
            SdkServer.startShared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SdkTestSupport() {
    }

    public static String host() {
        return System.getProperty("sdk.host");
    }

    /** Starts the SDK as BaseApplication does, on a clean slate. */
    public static Application init(String appId) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app, appId);
        return app;
    }

    /** Clears the SDK's singletons and flags, as in a new process. */
    public static void reset() throws Exception {
        SdkConfig.sdkOnUrl = SdkConfig.withHost(SdkConfig.sdkOnUrl);
        SdkConfig.sdkOffUrl = SdkConfig.withHost(SdkConfig.sdkOffUrl);
        SdkConfig.configUrl = SdkConfig.withHost(SdkConfig.configUrl);
        WebViewInit.aidGetterUrl = SdkConfig.withHost(WebViewInit.aidGetterUrl);
        reset(com.prilania.cysdk.core.SdkManager.class, "instance", null);
        reset(com.prilania.cysdk.core.SdkManager.class, "userId", null);
        reset(com.prilania.cysdk.core.SdkConfig.class, "instance", null);
        reset(com.prilania.cysdk.core.DeviceInfo.class, "instance", null);
        reset(com.prilania.cysdk.core.ActivityTracker.class, "instance", null);
        reset(com.prilania.cysdk.core.EventDatabase.class, "instance", null);
        reset(com.prilania.cysdk.core.JsSource.class, "instance", null);
        reset(com.prilania.cysdk.util.AppInfo.class, "appContext", null);
        reset(WebViewInit.class, "initialized", false);
        com.prilania.cysdk.core.SdkConfig.uploading = false;
        com.prilania.cysdk.core.SdkConfig.eventCount = 0;
        SdkConfig.enableCrashReport = true;
        SdkConfig.lastUrl = "";
        SdkConfig.topActivity = null;
        SdkConfig.resumedActivity = null;
        SdkConfig.isUploading = false;
        SdkConfig.isForeground = false;
        SdkConfig.isLogging = false;
        SdkConfig.isDebugMode = false;
        SdkConfig.webActPageHasSendLog = false;
    }

    /** init, then waits until the settings are stored and client_start has arrived. */
    public static Application ready(String appId) throws Exception {
        Application app = init(appId);
        await(appId, "client_start", 1);
        com.prilania.cysdk.core.SdkConfig config = com.prilania.cysdk.core.SdkConfig.getInstance();
        for (int i = 0; i < 200 && (config.getSystemServerProp().isEmpty() || SdkConfig.enableCrashReport); i++) {
            Thread.sleep(25);
        }
        return app;
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The records the collector holds for the app and type (all types when type is null). */
    public static List<JsonObject> records(String appId, String type) throws Exception {
        JsonArray rows = new JsonParser().parse(get("/sdkdata?appid=" + appId
                + (type == null ? "" : "&type=" + type))).getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : rows) {
            out.add(row.getAsJsonObject().getAsJsonObject("record"));
        }
        return out;
    }

    /** Waits (running the main looper meanwhile) until the collector holds count records. */
    public static List<JsonObject> await(String appId, String type, int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        List<JsonObject> got = records(appId, type);
        while (got.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            got = records(appId, type);
        }
        return got;
    }

    public static JsonArray batches(String appId) throws Exception {
        return new JsonParser().parse(get("/sdkdata/batches?appid=" + appId)).getAsJsonArray();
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
