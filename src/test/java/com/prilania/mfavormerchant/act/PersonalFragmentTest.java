package com.prilania.mfavormerchant.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.act.realname.RealNameActivity;
import com.prilania.mfavormerchant.core.common.PrefsHelper;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A11 and A13: the personal tab and the wallet's account detail. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @BeforeClass
    public static void servers() {
        TestServer.start();
    }

    /**
     * Logs in with the experience account and opens the personal tab. Waits until the bound card's
     * last four digits appear, which shows the account answer has arrived before anything is read.
     */
    private static MainActivity personal() {
        MainActivity main = Screens.loginToMain();
        main.findViewById(R.id.tab_personal).performClick();
        // Runs the tab switch now so the personal fragment's views exist before they are looked
        // up.
        main.getSupportFragmentManager().executePendingTransactions();
        Screens.waitUntil(() -> Screens.text(main, R.id.tv_bind_card).contains("3445"));
        return main;
    }

    @Test
    public void personalShowsAccountAndLogsOut() {
        MainActivity main = personal();
        // Grouping commas are stripped, so "1,280.50" and "1280.50" both pass.
        assertTrue(Screens.text(main, R.id.tv_withdraw_amt).replace(",", "").contains("1280.50"));
        assertEquals("工商银行（**3445)", Screens.text(main, R.id.tv_bind_card));
        assertEquals("修改支付密码", Screens.text(main, R.id.tv_set_pwd));
        SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.srfl_personal);
        ((TextView) main.findViewById(R.id.tv_withdraw_amt)).setText("");
        // The amount was blanked just above, so it can only come back if the pull-down refresh
        // reloads the account.
        Screens.drag(refresh, 400);
        Screens.waitUntil(() -> Screens.text(main, R.id.tv_withdraw_amt).replace(",", "").contains("1280.50"));

        // Feedback has no screen yet; it only shows a toast.
        main.findViewById(R.id.rl_feed_back).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the stored token, opens login and finishes the main screen.
        main.findViewById(R.id.tv_leave_login).performClick();
        assertEquals("", PrefsHelper.getString(main, "token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // the next member, never certified, is sent to the real-name check before withdrawing
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_nm)).setText("13900000001");
        // The countdown ending in "秒" shows the code request was answered, so the test server
        // holds the code read below.
        login.findViewById(R.id.tv_get_verify_code).performClick();
        Screens.waitUntil(() -> Screens.text(login, R.id.tv_get_verify_code).endsWith("秒"));
        ((TextView) login.findViewById(R.id.et_phone_code)).setText(TestServer.lastCode("13900000001"));
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(login::isFinishing);
        MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        next.findViewById(R.id.tab_personal).performClick();
        next.getSupportFragmentManager().executePendingTransactions();
        // Waits for this member's account answer to set the flags: not verified and no real name.
        Screens.waitUntil(() -> !AppFlags.realNameVerified && AppFlags.realName.isEmpty());
        next.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountDetailShowsBalanceCardAndFlows() {
        MainActivity main = personal();
        // Tapping the balance opens the account detail. The started intent is built into a new
        // activity by hand, since the runner does not start it.
        main.findViewById(R.id.tv_withdraw_amt).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, detailIntent).setup().get();
        ListView flows = (ListView) detail.findViewById(R.id.lv_withdraw_record);
        Screens.waitUntil(() -> flows.getAdapter().getCount() > 1);
        // The list can fill before the balance and card answers arrive, so those are let in too.
        Screens.settle();
        assertEquals("钱包余额", Screens.text(detail, R.id.head_title));
        assertTrue(Screens.text(detail, R.id.tv_withdraw_amt).replace(",", "").contains("1280.50"));
        assertEquals("工商银行（**3445)", Screens.text(detail, R.id.tv_bind_card));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_no_content).getVisibility());
        // The server holds two flows, so the empty view stays hidden.
        assertEquals(2, flows.getAdapter().getCount());

        SmartRefreshLayout refresh = (SmartRefreshLayout) detail.findViewById(R.id.srfl_withdraw_record);
        // A negative drag is a pull-up, which asks for the next page. With no more records, a
        // toast says so.
        Screens.drag(refresh, -400);
        Screens.waitUntil(() -> "没有更多记录了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
