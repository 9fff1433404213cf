package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawPwdFragment;
import com.prilania.mfavormerchant.act.withdraw.WithdrawResultFragment;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.widget.MessageTipDialog;
import com.prilania.mfavormerchant.widget.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** A19: withdraw from Personal. */
public class WithdrawTest extends WalletTestBase {

    @Test
    public void aCheckedAmountIsWithdrawnWithThePasswordAndPersonalShowsTheLowerBalance() {
        login("13800000000");
        MainActivity main = personal();
        // The balance and both flags arrive after Personal opens; without both flags set, withdraw
        // would not lead to this screen.
        await("balance and flags", () -> !text(main, R.id.tv_withdraw_amt).isEmpty() && AppFlags.realNameVerified && AppFlags.payPasswordSet);
        String before = text(main, R.id.tv_withdraw_amt);
        // The shown balance has thousands separators, e.g. 1,234.50, which the BigDecimal
        // constructor rejects.
        BigDecimal balance = new BigDecimal(before.replace(",", ""));
        click(main, R.id.btn_withdraw);
        WithdrawActivity a = next(main, WithdrawActivity.class);
        await("card", () -> text(a, R.id.tv_whithdraw_blank_name).startsWith("工商银行("));

        click(a, R.id.btn_withdraw_next);
        awaitToast("请输入提现金额");
        type(a, R.id.et_withdraw_amount, "0.00");
        click(a, R.id.btn_withdraw_next);
        awaitToast("提现金额不能为0");
        // A lone dot counts as no amount at all, not as zero.
        type(a, R.id.et_withdraw_amount, ".");
        click(a, R.id.btn_withdraw_next);
        awaitToast("请输入提现金额");
        // Balance plus one, so the amount is always above the balance.
        type(a, R.id.et_withdraw_amount, balance.add(BigDecimal.ONE).toPlainString());
        click(a, R.id.btn_withdraw_next);
        awaitToast("提现金额不能大于账户余额");

        type(a, R.id.et_withdraw_amount, "10.00");
        click(a, R.id.btn_withdraw_next);
        // Looked up without waiting, since click has already idled the looper that shows the
        // dialog.
        TipDialog first = dialog(TipDialog.class);
        assertEquals(app.getString(R.string.confirm_dialog_message),
                ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        first.findViewById(R.id.btn_comfirm).performClick();
        awaitFragment(a, WithdrawPwdFragment.class);
        // Confirming clears the first-withdraw mark, so going back and on again must skip the
        // dialog.
        assertFalse(UserSession.getInstance().isFirstWithdraw(app));
        a.getSupportFragmentManager().popBackStack();
        awaitFragment(a, com.prilania.mfavormerchant.act.withdraw.WithdrawFragment.class);
        click(a, R.id.btn_withdraw_next);
        assertNull(dialog(TipDialog.class));
        awaitFragment(a, WithdrawPwdFragment.class);

        // A wrong password brings up the mb04 dialog; after its first button is clicked, the right
        // password is keyed.
        keyPassword(a, "000000");
        click(a, R.id.btn_comfirm);
        await("mb04 dialog", () -> dialog(MessageTipDialog.class) != null);
        dialog(MessageTipDialog.class).findViewById(R.id.tv_btn1).performClick();
        keyPassword(a, "123456");
        click(a, R.id.btn_comfirm);
        awaitFragment(a, WithdrawResultFragment.class);
        await("result", () -> text(a, R.id.tv_withdraw_amountnum).equals("8.00"));
        assertTrue(text(a, R.id.tv_withdraw_card_type).startsWith("工商银行(尾号"));

        click(a, R.id.btn_withdraw_finish);
        assertTrue(a.isFinishing());
        // The old balance less 10, formatted as Personal shows it; e.g. 1,234.50 becomes 1,224.50.
        String after = TextFormatter.formatMoney(balance.subtract(BigDecimal.TEN));
        await("lower balance", () -> text(main, R.id.tv_withdraw_amt).equals(after));
        // compareTo, not equals, since BigDecimal equals also compares scale (10.0 against 10.00).
        assertEquals(0, new BigDecimal(after.replace(",", "")).compareTo(balance.subtract(BigDecimal.TEN)));
    }

    @Test
    public void aTipWithoutAListenerClosesOnConfirm() {
        // No listener is set, yet confirm must still close the dialog.
        TipDialog tip = new TipDialog.Builder().setMessage("提示").setButtonText("知道了")
                .build(Robolectric.buildActivity(Activity.class).setup().get());
        tip.show();
        tip.findViewById(R.id.btn_comfirm).performClick();
        assertFalse(tip.isShowing());
    }
}
