package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.TestServer;
import com.prilania.mfavormerchant.act.LoginActivity;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.widget.PasswordInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet screens against the merchant stand-in: logs in on the login screen, starts screens
 * as the app does and waits for their answers. Accounts: see README.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestBase {

    @BeforeClass
    public static void servers() {
        // Started once per class, before any test logs in.
        TestServer.start();
    }

    protected Context app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpSession() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeScreens() {
        // Every activity a test started is torn down, so its screens do not carry into the next
        // test. Ones already destroyed are skipped.
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Runs whatever the teardown posted to the main looper.
        idle();
    }

    /** Logs in on the login screen with an SMS code; the tabs it opens are left to each test. */
    protected void login(String phone) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_phone_nm, phone);
        click(login, R.id.tv_get_verify_code);
        // The button text switching to its countdown shows the code request was answered; only
        // then is lastCode read.
        await("SMS code", () -> text(login, R.id.tv_get_verify_code).endsWith("秒"));
        type(login, R.id.et_phone_code, TestServer.lastCode(phone));
        click(login, R.id.btn_login);
        await("login", login::isFinishing);
        // Takes the main screen's start off the queue without starting it, so a later next() does
        // not pick it up.
        shadowOf(login).getNextStartedActivity();
    }

    /** Opens the tabs on Personal, as after a login; its answers arrive while the test waits. */
    protected MainActivity personal() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.tab_personal);
        return main;
    }

    /** Waits for the successful answer of a call made here through the API. */
    protected BaseModel answer(int eventId) {
        // Registered before waiting and unregistered in finally, so a timed-out wait does not
        // leave this subscriber on the default bus.
        Answers answers = new Answers(eventId);
        EventBus.getDefault().register(answers);
        try {
            await("answer " + eventId, () -> answers.data != null);
        } finally {
            EventBus.getDefault().unregister(answers);
        }
        return answers.data;
    }

    public static class Answers {
        final int eventId;
        BaseModel data;

        Answers(int eventId) {
            this.eventId = eventId;
        }

        @Subscribe
        public void onSuccess(DataEvent<BaseModel> event) {
            // Events with other ids are ignored; a later event with the same id overwrites the
            // data.
            if (event.getEventId() == eventId) {
                data = event.getData();
            }
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create, resume and visible in one go.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** Starts the activity the given one asked for, checking it is of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the next queued start from this activity; asking again for the same start gives
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("nothing started from " + from.getClass().getSimpleName());
        }
        // Compared by class name, so an intent for another screen fails here instead of being
        // started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(String what, Check check) {
        // Ten seconds of wall time. Each round runs the main looper first, so work posted from
        // other threads is delivered before the check.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (check.ok()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets other threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitToast(String text) {
        // Only the latest toast counts. A toast with the same text left from an earlier step
        // passes at once, so two waits for one text need a different toast between them.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity shows a fragment of this class on top. */
    protected static void awaitFragment(DelegateActivity<?> a, Class<? extends Fragment> cls) {
        // The fragment's view must exist too, so widgets can be looked up right after this
        // returns.
        await(cls.getSimpleName(), () -> cls.isInstance(a.getCurrentFragment())
                && a.getCurrentFragment().getView() != null);
    }

    /** The last shown dialog of this class that is still showing. */
    @SuppressWarnings("unchecked")
    protected static <D extends Dialog> D dialog(Class<D> cls) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first. Closed dialogs stay in the shown list, hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return (D) shown.get(i);
            }
        }
        return null;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle here: text watchers run during setText, and the click that follows idles.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Keys the digits into the shown password boxes one by one, as the keyboard does. */
    protected static void keyPassword(Activity a, String digits) {
        // One append per digit, so per-digit listeners fire as with real keying. The looper runs
        // only after the last digit.
        PasswordInputView piv = (PasswordInputView) a.findViewById(com.prilania.mfavormerchant.R.id.piv_pay_password);
        for (char d : digits.toCharArray()) {
            piv.append(String.valueOf(d));
        }
        idle();
    }

    protected interface Check {
        boolean ok();
    }
}
