package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.TestServer;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.common.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A3: SMS code login, experience login and the agreement link. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13900000001";

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    @Test
    public void codeCountdownAndLoginOpenTheTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = (TextView) login.findViewById(R.id.tv_get_verify_code);
        getCode.performClick();
        // With no phone number, the click only shows a tip.
        assertEquals(login.getString(R.string.null_pn_tip), ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.et_phone_nm)).setText(PHONE);
        getCode.performClick();
        // Waits until the server has issued the code. The later idle lets the countdown tick, so
        // the button reads seconds and cannot be clicked.
        Screens.waitUntil(() -> TestServer.lastCode(PHONE) != null);
        Screens.settle();
        Screens.idleFor(1000);
        assertTrue(getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());

        ((TextView) login.findViewById(R.id.et_phone_code)).setText(TestServer.lastCode(PHONE));
        // Login is enabled once both the phone number and the code are filled in.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, UserSession.getInstance().getLoginPhone(login));
        assertFalse(PrefsHelper.getString(login, "token", "").isEmpty());
        // This account's store is 21.
        assertEquals(21, UserSession.getInstance().getCurrentUser().getStoreId());
        assertFalse(UserSession.getInstance().isExperienceLogin(login));
    }

    @Test
    public void experienceLoginAndAgreementLink() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the moving background is as wide as its picture
        assertTrue(login.findViewById(R.id.iv_bg).getLayoutParams().width > 0);
        TextView agreement = (TextView) login.findViewById(R.id.tv_rgs_agre);
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // The first clickable span in the text is the agreement link.
        spans[0].onClick(agreement);
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.tv_test_login).performClick();
        Screens.waitUntil(() -> login.isFinishing());
        assertTrue(UserSession.getInstance().isExperienceLogin(login));
        assertEquals(Screens.EXPERIENCE_PHONE, UserSession.getInstance().getLoginPhone(login));
    }

    @Test
    public void aUserWithNoStoreStaysOnLoginWithATip() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_nm)).setText("13900000004");
        login.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitUntil(() -> TestServer.lastCode("13900000004") != null);
        ((TextView) login.findViewById(R.id.et_phone_code)).setText(TestServer.lastCode("13900000004"));
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(() -> "当前用户没有门店".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
