package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.TestServer;
import com.prilania.mfavormerchant.act.bindcard.BindCardActivity;
import com.prilania.mfavormerchant.act.bindcard.BindCardPresenter;
import com.prilania.mfavormerchant.act.bindcard.CardTypePresenter;
import com.prilania.mfavormerchant.act.bindcard.CheckVerifyCodePresenter;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.act.pwd.SetPwdActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawActivity;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.widget.BindCardDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A15: bind a card, or an Alipay account. */
public class BindCardTest extends WalletTestBase {

    @Test
    public void aCardGoesThroughBinTypeAndSmsCodeToSettingAPayPasswordAndShowsOnPersonal() {
        // This member starts with no pay password.
        login("13900000002");
        MainActivity main = personal();
        await("no pay password", () -> !AppFlags.payPasswordSet);
        BindCardActivity a = start(BindCardActivity.class, new Intent(app, BindCardActivity.class));
        // The number's card prefix is known, so the form shows the bank and card name.
        type(a, R.id.et_bind_card_num, "6222020200998877");
        click(a, R.id.btn_next);
        awaitFragment(a, BindCardPresenter.class);
        assertEquals("工商银行 牡丹灵通卡", text(a, R.id.tv_bind_verify_card_type));

        // The type list shows the brands; picking one comes back to the form.
        click(a, R.id.rl_card_type);
        awaitFragment(a, CardTypePresenter.class);
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.lv_card);
        // The type list has three brands; picking the first returns to the form.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitFragment(a, BindCardPresenter.class);

        type(a, R.id.et_bind_verify_phone, "13922220002");
        click(a, R.id.btn_next);
        awaitFragment(a, CheckVerifyCodePresenter.class);
        // The tip shows the masked phone once the code has been sent.
        await("code sent", () -> text(a, R.id.tv_verify_code_tip).contains("139****0002"));
        type(a, R.id.et_get_verify_code, TestServer.lastCode("13922220002"));
        click(a, R.id.btn_next);
        await("bind dialog", () -> dialog(BindCardDialog.class) != null);
        // Closing the bind dialog gives the success toast and finishes the screen. With no pay
        // password set, it then goes to setting one.
        dialog(BindCardDialog.class).findViewById(R.id.btn_bind_iknow).performClick();
        awaitToast("绑卡成功");
        assertTrue(a.isFinishing());
        next(a, SetPwdActivity.class);

        MainActivity after = personal();
        // Personal now shows the new card's last four digits.
        await("card on Personal", () -> text(after, R.id.tv_bind_card).equals("工商银行（**8877)"));
    }

    /** From the withdraw screen's card row: once bound, the screen shows the account and can go on. */
    @Test
    public void anEmailBindsAnAlipayAccountFromTheWithdrawScreen() {
        login("13900000003");
        MainActivity main = personal();
        await("real name", () -> AppFlags.realNameVerified);
        click(main, R.id.btn_withdraw);
        ActivityController<WithdrawActivity> withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        WithdrawActivity w = withdraw.get();
        await("no card", () -> text(w, R.id.tv_whithdraw_blank_name).equals("未绑定"));
        click(w, R.id.rl_whithdraw_card);
        // Paused, as if covered by the bind screen; resuming it below has to show the new account.
        withdraw.pause();

        BindCardActivity a = next(w, BindCardActivity.class);
        // An email is taken as an Alipay account and binds at once, with no card form.
        type(a, R.id.et_bind_card_num, "shop@example.com");
        click(a, R.id.btn_next);
        awaitToast("支付宝账户绑定成功");
        assertTrue(a.isFinishing());
        withdraw.resume();
        await("account", () -> !text(w, R.id.tv_whithdraw_blank_name).equals("未绑定"));
        type(w, R.id.et_withdraw_amount, "10");
        // With an account and an amount, the next button is enabled.
        assertTrue(w.findViewById(R.id.btn_withdraw_next).isEnabled());
        withdraw.pause().stop().destroy();
    }

    @Test
    public void aCardOfUnknownBinOpensOneFormAndACreditCardIsRefused() {
        login("13900000003");
        BindCardActivity a = start(BindCardActivity.class, new Intent(app, BindCardActivity.class));
        // A credit card is refused with a toast, and the back stack keeps its single entry.
        type(a, R.id.et_bind_card_num, "6225750012345678");
        click(a, R.id.btn_next);
        awaitToast("暂不支持信用卡");
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());

        // A number whose prefix is unknown still opens one form, with an empty card type.
        type(a, R.id.et_bind_card_num, "9999990012345678");
        click(a, R.id.btn_next);
        awaitFragment(a, BindCardPresenter.class);
        idle();
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(a.findViewById(R.id.tv_bind_verify_card_type));
        assertEquals("", text(a, R.id.tv_bind_verify_card_type));
    }
}
