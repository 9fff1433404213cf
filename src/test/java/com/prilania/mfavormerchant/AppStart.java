package com.prilania.mfavormerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way its launcher does, under Robolectric: the stand-in servers run on
 * 127.0.0.1, the manifest's application is created, and the launcher's activity is started; each
 * screen the app opens next is started in turn and printed (at most -Dapp.screens, 6 by default).
 * Run: mvn -B -o test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent next = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("app started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", merchant.host=" + System.getProperty("merchant.host") + ", sdk.host=" + System.getProperty("sdk.host")
                + ", SDK uploads to " + com.prilania.cysdk.config.SdkConfig.sdkOnUrl);
        // The launch intent is null when the app has no launcher activity, and then no screen
        // starts. The loop also ends once app.screens screens have run.
        for (int i = 0; next != null && i < Integer.getInteger("app.screens", 6); i++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen: " + screen.getSimpleName());
            // Cleared so that a screen which opens nothing within the wait below ends the walk.
            next = null;
            // Polls up to 100 times, sleeping 20 ms and idling the main looper each time, until
            // the screen starts another activity.
            for (int wait = 0; next == null && wait < 100; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
