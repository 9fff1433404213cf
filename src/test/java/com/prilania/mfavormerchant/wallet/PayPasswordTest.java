package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.TestServer;
import com.prilania.mfavormerchant.act.pwd.ConfirmPayPwdFragment;
import com.prilania.mfavormerchant.act.pwd.ModifyPwdActivity;
import com.prilania.mfavormerchant.act.pwd.ReSetPwdActivity;
import com.prilania.mfavormerchant.act.pwd.SetPayPwdFragment;
import com.prilania.mfavormerchant.act.pwd.SetPwdActivity;
import com.prilania.mfavormerchant.act.pwd.VerifySmsFragment;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.widget.MessageTipDialog;
import com.prilania.mfavormerchant.widget.PasswordInputView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A16 set, A17 modify and A18 reset the pay password. */
public class PayPasswordTest extends WalletTestBase {

    /** The boxed field clears when nothing is typed, and in text-mask mode draws the typed digits. */
    @Test
    public void thePasswordFieldClearsWhenEmptyAndMasksWithItsDigits() {
        // Text-mask mode comes from the attribute set because this view is built in code, with no
        // layout to read it from.
        PasswordInputView field = new PasswordInputView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.pivTextMask, "true").build());
        // Clearing an empty field first shows that it is still usable afterwards; the later
        // asserts would fail if clear left anything behind.
        field.clear();
        field.append("4");
        field.append("7");
        // The view is given a fixed 600 by 100 size before drawing, since an unmeasured view has
        // zero size.
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 100);
        StringBuilder drawn = new StringBuilder();
        // This canvas records every drawText call. All drawn text joined must be exactly the typed
        // digits, so any extra text drawn fails the check.
        field.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        assertEquals("47", drawn.toString());
        assertEquals("47", field.getContent());
    }

    @Test
    public void aPayPasswordIsSetAfterAMismatchShowsItsTip() {
        login("13900000002");
        SetPwdActivity a = start(SetPwdActivity.class, new Intent(app, SetPwdActivity.class));
        keyPassword(a, "246810");
        awaitFragment(a, ConfirmPayPwdFragment.class);
        // Only the last digit differs, so six digits are keyed and finish is enabled, but the two
        // entries mismatch.
        keyPassword(a, "246811");
        assertTrue(a.findViewById(R.id.btn_finish).isEnabled());
        click(a, R.id.btn_finish);
        awaitToast("两次输入的支付密码不一致");

        // One digit taken back and keyed again.
        EditText piv = (EditText) a.findViewById(R.id.piv_pay_password);
        // Deletes just the sixth character, leaving 24681; keying 0 then gives 246810, which
        // matches the first entry.
        piv.getText().delete(5, 6);
        keyPassword(a, "0");
        click(a, R.id.btn_finish);
        awaitToast("支付密码设置成功");
        assertTrue(AppFlags.payPasswordSet);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheDialogAndTheRightOneLetsItChange() {
        login("13900000003");
        ModifyPwdActivity a = start(ModifyPwdActivity.class, new Intent(app, ModifyPwdActivity.class));
        keyPassword(a, "000000");
        // A wrong old password brings up the mb04 dialog. Its first button is clicked and the
        // looper run before the right password is keyed.
        await("mb04 dialog", () -> dialog(MessageTipDialog.class) != null);
        dialog(MessageTipDialog.class).findViewById(R.id.tv_btn1).performClick();
        idle();

        keyPassword(a, "123456");
        awaitFragment(a, SetPayPwdFragment.class);
        keyPassword(a, "654321");
        awaitFragment(a, ConfirmPayPwdFragment.class);
        keyPassword(a, "654321");
        click(a, R.id.btn_finish);
        awaitToast("密码修改成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetThroughIdNumberAndSmsCode() {
        login("13900000003");
        // Set before the screen starts, since start() runs the whole create-to-resume setup at
        // once.
        AppFlags.realName = "王五";
        ReSetPwdActivity a = start(ReSetPwdActivity.class, new Intent(app, ReSetPwdActivity.class));
        // Ten characters, short of an 18-character ID number, so the toast must show and the flow
        // must not move on.
        type(a, R.id.et_id_num, "1101011985");
        click(a, R.id.btn_next);
        awaitToast("请输入正确的身份证证号");
        type(a, R.id.et_id_num, "110101198505051234");
        click(a, R.id.btn_next);

        awaitFragment(a, VerifySmsFragment.class);
        // The tip shows the phone masked in the middle: 13900000003 appears as 139****0003.
        await("code sent", () -> text(a, R.id.tv_verify_code_tip).contains("139****0003"));
        String code = TestServer.lastCode("13900000003");
        assertNotNull(code);
        type(a, R.id.et_get_verify_code, code);
        click(a, R.id.btn_next);
        awaitFragment(a, SetPayPwdFragment.class);
        keyPassword(a, "123456");
        awaitFragment(a, ConfirmPayPwdFragment.class);
        keyPassword(a, "123456");
        click(a, R.id.btn_finish);
        awaitToast("支付密码重置成功");
        assertTrue(a.isFinishing());
    }
}
