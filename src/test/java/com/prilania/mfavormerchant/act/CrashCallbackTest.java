package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertTrue;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.mfavormerchant.core.CrashHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        // Robolectric cannot give a process's memory figures: the app's process is not listed
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(
                        new android.app.ActivityManager.RunningAppProcessInfo("other.process", 2, null)));
        assertTrue(SdkManager.getInstance().getExceptionCallback() instanceof CrashHandler);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash from the screens test"));
        Screens.waitUntil(() -> abnormal().contains("crash from the screens test"));
    }
}
