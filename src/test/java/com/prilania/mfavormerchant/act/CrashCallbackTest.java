package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.prilania.cysdk.SdkTestSupport;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.mfavormerchant.core.CrashHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

/** A21: an uncaught exception reaches the SDK's handler, is reported, and the app's callback is set. */
@RunWith(RobolectricTestRunner.class)
public class CrashCallbackTest {

    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    private static String abnormal() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sdk.host")
                + "/sdkdata?appid=YOUR_APP_ID&type=abnormal").openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void crashIsReportedThroughTheSdk() throws Exception {
        // a new process: the app starts the SDK and sets its callback
        SdkTestSupport.reset();
        RuntimeEnvironment.getApplication().onCreate();
        // Robolectric cannot give a process's memory figures: the app's process is not listed
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("other.process", 2, null)));
        assertTrue(SdkManager.getInstance().getExceptionCallback() instanceof CrashHandler);
        com.prilania.cysdk.monitor.CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash from the screens test"));
        Screens.waitUntil(() -> abnormal().contains("crash from the screens test"));
    }
}
