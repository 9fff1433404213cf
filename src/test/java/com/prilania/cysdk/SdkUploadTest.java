package com.prilania.cysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.core.EventDatabase;
import com.prilania.cysdk.core.ExceptionCallback;
import com.prilania.cysdk.core.LogConfigTask;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.http.HttpRequest;
import com.prilania.cysdk.monitor.CrashHandler;
import com.prilania.cysdk.receive.WifiBroadcastReceiver;
import com.prilania.cysdk.task.ScreenLockTask;
import com.prilania.cysdk.task.SendBeanTask;
import com.prilania.cysdk.util.SessionUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

/** S5 store and upload, S6 crash capture with A21 the app's crash callback, and the batching and session rules. */
public class SdkUploadTest extends SdkTestSupport {

    @Test
    public void s5_recordsKeptWhileCollectorDownArriveInOneBatchOnScreenOff() throws Exception {
        ready();
        // The collector refuses records while unavailable; the finally block makes it available
        // again even if a task throws.
        request("POST", "/sdkadmin/available?value=false", "");
        try {
            new SendBeanTask(new EventLog()).run();
            new SendBeanTask(new EventLog()).run();
        } finally {
            request("POST", "/sdkadmin/available?value=true", "");
        }
        // Both events are kept in the database and none has reached the collector.
        assertEquals(2L, EventDatabase.getInstance().countEvents().longValue());
        assertEquals(0, records("client_event").size());

        // Screen off (false) is what sends the stored events.
        new ScreenLockTask(false).run();
        assertEquals(2, await("client_event", 2).size());
        JsonArray batches = batches();
        // The newest batch holds both events, so they went up together.
        assertEquals(2, batches.get(batches.size() - 1).getAsJsonObject().get("client_event").getAsInt());
        // Stored events may be deleted after the records arrive, so poll up to 100 × 20 ms.
        for (int i = 0; i < 100 && EventDatabase.getInstance().countEvents() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0L, EventDatabase.getInstance().countEvents().longValue());
    }

    @Test
    public void storeAndBatchSettingSendsOnlyWhenTheSampleLimitIsReached() throws Exception {
        ready();
        // Type 2 with value 3 keeps events until 3 are stored; the finally block sets back type 1,
        // value 5 for later tests.
        request("POST", "/sdkconf/set?appid=" + APP_ID, "{\"type\":\"2\",\"ext\":{\"value\":\"3\"}}");
        try {
            // The task must fetch the setting while type 2 is still set.
            new LogConfigTask().run();
        } finally {
            request("POST", "/sdkconf/set?appid=" + APP_ID, "{\"type\":\"1\",\"ext\":{\"value\":\"5\",\"position\":\"1\"}}");
        }
        assertEquals(2, SdkConfig.getInstance().getServerType());
        new SendBeanTask(new EventLog()).run();
        new SendBeanTask(new EventLog()).run();
        // Gives 300 ms to show that nothing is sent below the limit.
        Thread.sleep(300);
        assertEquals(0, records("client_event").size());

        // The third event reaches the limit of 3.
        new SendBeanTask(new EventLog()).run();
        assertEquals(3, await("client_event", 3).size());
        JsonArray batches = batches();
        // All three go up in one batch.
        assertEquals(3, batches.get(batches.size() - 1).getAsJsonObject().get("client_event").getAsInt());
    }

    @Test
    public void s6_a21_uncaughtExceptionGivesAnAbnormalRecordAndReachesTheAppsCallback() throws Exception {
        ready();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric cannot give a process's memory figures: the app's process is not listed
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(
                        new android.app.ActivityManager.RunningAppProcessInfo("other.process", 2, null)));
        // the app's callback is set; a wrapper around it sees the call
        final ExceptionCallback apps = SdkManager.getInstance().getExceptionCallback();
        // The app's own callback is the one the start set.
        assertTrue(apps instanceof com.prilania.mfavormerchant.core.CrashHandler);
        final Throwable[] seen = new Throwable[1];
        SdkManager.getInstance().setExceptionCallback(new ExceptionCallback() {
            @Override
            public void onUncaughtException(Thread thread, Throwable throwable) {
                seen[0] = throwable;
                apps.onUncaughtException(thread, throwable);
            }
        });
        // the handler that was there before the SDK's (on a device, the one that ends the process)
        final Throwable[] previous = new Throwable[1];
        // Set before install() so the SDK's handler chains to it; reset() clears it afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previous[0] = throwable);
        CrashHandler.getInstance().install(app);
        IllegalStateException boom = new IllegalStateException("boom");
        // Called directly rather than thrown, so the test thread survives.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), boom);

        assertSame(boom, seen[0]);
        // The previous handler still gets the same throwable after the SDK's work.
        assertSame(boom, previous[0]);
        List<JsonObject> abnormal = await("abnormal", 1);
        String crash = abnormal.get(0).get("a3").getAsString();
        assertTrue(crash, crash.contains("IllegalStateException") && crash.contains("boom"));
    }

    @Test
    public void errorStatusKeepsItsCodeAndBodyGzippedOrEmpty() throws Exception {
        ready();
        byte[] body = "{\"error\":\"down\"}".getBytes("UTF-8");
        // The request is only used for compress(); its URL and method stay null.
        Pair<Integer, byte[]> gzipped = answer(503, new HttpRequest(null, null, null, null, false).compress(body));
        assertEquals(503, gzipped.first.intValue());
        assertArrayEquals(body, gzipped.second);
        // A null body means the server sends no body; the SDK must give an empty array, not null.
        Pair<Integer, byte[]> empty = answer(404, null);
        assertEquals(404, empty.first.intValue());
        assertEquals(0, empty.second.length);
    }

    /** What the SDK's request gets from a server of its own that answers the code, with the gzip body if any. */
    private static Pair<Integer, byte[]> answer(int code, byte[] gzipBody) throws Exception {
        // Port 0 takes a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (gzipBody != null) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(code, gzipBody == null ? -1 : gzipBody.length);
            if (gzipBody != null) {
                exchange.getResponseBody().write(gzipBody);
            }
            exchange.close();
        });
        server.start();
        try {
            return new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/", "POST",
                    new HashMap<String, String>(), new byte[0], false).send();
        } finally {
            // stop(0) does not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void wifiConnectionOnADeviceWithoutMobileRadioTurnsEventLoggingOn() throws Exception {
        ready();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null mobile entry stands for a device without a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The broadcast is delivered by calling the receiver directly.
        new WifiBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(com.prilania.cysdk.config.SdkConfig.enableEventLog);
    }

    @Test
    public void sessionIsRenewedOnlyAfterMoreThanThirtySecondsAway() throws Exception {
        ready();
        // Both flags are set so that getSessionId() considers renewing the session.
        com.prilania.cysdk.config.SdkConfig.isRecording = true;
        com.prilania.cysdk.config.SdkConfig.sdkInitialized = true;
        SdkConfig.sessionId = "1_1";
        // 10 s in the background keeps session "1_1"; 31 s, past 30, gives a new one.
        SdkConfig.getInstance().setBackgroundProcessTime(System.currentTimeMillis() - 10000);
        assertEquals("1_1", SessionUtils.getSessionId());
        SdkConfig.getInstance().setBackgroundProcessTime(System.currentTimeMillis() - 31000);
        assertNotEquals("1_1", SessionUtils.getSessionId());
    }
}
