package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.settings.EventFactory;
import com.prilania.mfavormerchant.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A5: the main tabs, double back to leave, and "beauty04" back to login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    private static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity main = Screens.loginToMain();
        assertTrue(tab(main, 0).isVisible());
        int[] ids = {R.id.tab_activity, R.id.tab_order, R.id.tab_member, R.id.tab_personal, R.id.tab_home};
        // Tab indexes match the ids above. The walk ends on home to check the return.
        int[] index = {1, 2, 3, 4, 0};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Runs the tab transaction now, so the visibility checks see the click.
            main.getSupportFragmentManager().executePendingTransactions();
            // Exactly one tab must be visible. A tab that has not been created yet counts as not
            // visible.
            for (int t = 0; t < 5; t++) {
                Fragment fragment = tab(main, t);
                assertEquals("tab " + t, t == index[i], fragment != null && fragment.isVisible());
            }
        }
        // No time passes between the two presses: the first only warns and the second leaves.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void beauty04GoesToLogin() {
        MainActivity main = Screens.loginToMain();
        // Code beauty04 on event 10003 must start login and finish main right away, with no looper
        // idling.
        EventFactory.create(10003).postValue(new BaseModel("beauty04", "请重新登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
