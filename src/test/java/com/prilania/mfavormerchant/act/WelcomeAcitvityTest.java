package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2: the welcome guide's pages, dots and last-page button. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAcitvityTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    @Test
    public void lastPageButtonEndsFirstUseAndOpensLogin() {
        WelcomeAcitvity welcome = Robolectric.buildActivity(WelcomeAcitvity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.ll_indicator);
        View button = welcome.findViewById(R.id.ll_btn_layout);
        // Three pages, each with one checkbox dot. The first dot is checked, and the button stays
        // hidden until the last page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(((CheckBox) dots.getChildAt(0)).isChecked());
        assertEquals(View.GONE, button.getVisibility());

        // Jumping to the last page moves the check there and shows the button.
        pager.setCurrentItem(2);
        assertTrue(((CheckBox) dots.getChildAt(2)).isChecked());
        assertFalse(((CheckBox) dots.getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, button.getVisibility());

        // The button ends first use, so the next launch skips the welcome guide. It then opens
        // login and finishes.
        button.performClick();
        assertFalse(UserSession.getInstance().isFirstUse(welcome));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
