package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A4 and A12: the agreement page and about us. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    @Test
    public void agreementLoadsItsPageAndBackCloses() {
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals("注册协议", Screens.text(page, R.id.head_title));
        WebView web = (WebView) page.findViewById(R.id.agreement_webview);
        // Only the end of the URL is checked, so the page's host can differ between runs.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy.html"));
        page.findViewById(R.id.head_back_relative).performClick();
        // The back button finishes the page rather than starting another one.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionAndExperienceMark() {
        // About us is opened on a logged-in session, and the experience mark below is expected to
        // be shown on it.
        Screens.loginToMain();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", Screens.text(about, R.id.head_title));
        assertEquals("V1.1.0", Screens.text(about, R.id.tv_app_version));
        assertTrue(about.findViewById(R.id.iv_exprence).isShown());
        about.findViewById(R.id.head_back_relative).performClick();
        assertTrue(about.isFinishing());
    }
}
