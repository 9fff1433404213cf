package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.model.RsCheckUpdate;
import com.prilania.mfavormerchant.core.settings.EventFactory;
import com.prilania.mfavormerchant.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A1: splash, update check and routing, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    /**
     * Starts from the launcher intent, as if tapped on the home screen.
     */
    private StartActivity launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    private Intent nextAfterSplash(StartActivity start) {
        // Lets the update check answer arrive. Then 2 s of looper time runs the delayed steps
        // before waiting for the next screen.
        Screens.settle();
        Screens.idleFor(2000);
        Screens.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstUseShowsWelcomeThenNoTokenShowsLogin() {
        Intent next = nextAfterSplash(launch());
        assertEquals(WelcomeAcitvity.class.getName(), next.getComponent().getClassName());
        // the server's version is not above the threshold: no update dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With first use over and no token stored, the same launch routes to login.
        UserSession.getInstance().setFirstUse(RuntimeEnvironment.getApplication(), false);
        assertEquals(LoginActivity.class.getName(), nextAfterSplash(launch()).getComponent().getClassName());
    }

    @Test
    public void savedTokenAutoLogsInToTheTabs() {
        // Logging in first stores a token, so the splash takes the auto-login path.
        Screens.loginToMain();
        UserSession.getInstance().setFirstUse(RuntimeEnvironment.getApplication(), false);
        String token = PrefsHelper.getString(RuntimeEnvironment.getApplication(), "token", "");
        assertFalse(token.isEmpty());

        StartActivity start = launch();
        Intent next = nextAfterSplash(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // auto-login answered with a fresh session for the stored store
        assertEquals(11, UserSession.getInstance().getStoredStoreId(start));
    }

    @Test
    public void updateAboveThresholdShowsAFixedDialogAndStops() {
        StartActivity start = launch();
        Screens.settle();
        // A version of 11 is above the threshold. The answer is built by hand and posted on event
        // 100026, as if the server had answered.
        RsCheckUpdate update = new Gson().fromJson(
                "{\"responseCode\":\"000\",\"data\":{\"android\":11,\"appDownload\":\"https://dl.merchant.example/app.apk\"}}",
                RsCheckUpdate.class);
        EventFactory.create(100026).postData(update);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Back does not close the dialog; it stays until the user updates.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Even after 2 s nothing is started, so routing stops at the dialog.
        Screens.idleFor(2000);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anUpdateCheckErrorStaysAndError103OpensLoginOnce() {
        StartActivity start = launch();
        Screens.settle();
        // An error from the update check neither routes nor closes the splash.
        EventFactory.create(100026).postValue(new BaseModel("999", "系统繁忙"));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
        // Code 103 on event 10002 opens login. The second read below finds nothing, so login was
        // started only once.
        EventFactory.create(10002).postValue(new BaseModel("103", "登录已失效"));
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
