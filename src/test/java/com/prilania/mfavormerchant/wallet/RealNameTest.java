package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.bindcard.BindCardActivity;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.act.realname.RealNameActivity;
import com.prilania.mfavormerchant.core.settings.AppFlags;

import org.junit.Test;

/** A14: real-name check, asked for by 提现 on Personal. */
public class RealNameTest extends WalletTestBase {

    @Test
    public void emptyFieldsShowTheirTipsAndACertifiedNameMovesOnToBindingACard() {
        login("13900000001");
        MainActivity main = personal();
        // This account must come back with neither a verified name nor a bound card; otherwise
        // withdraw would not lead to the real-name screen.
        await("no real name, no card", () -> !AppFlags.realNameVerified && !AppFlags.cardBound);
        click(main, R.id.btn_withdraw);
        RealNameActivity a = next(main, RealNameActivity.class);
        assertEquals("实名认证", text(a, R.id.head_title));

        // Fields are checked in order, name first and then the ID number, each with its own toast.
        click(a, R.id.btn_real_name);
        awaitToast("请输入真实姓名");
        type(a, R.id.et_real_name, "张三");
        click(a, R.id.btn_real_name);
        awaitToast("请输入身份证号");

        type(a, R.id.et_id_num, "110101199202023456");
        click(a, R.id.btn_real_name);
        awaitToast("实名认证成功");
        assertTrue(AppFlags.realNameVerified);
        assertEquals("张三", AppFlags.realName);
        assertTrue(a.isFinishing());
        // Success must start the card-binding screen; next() fails if nothing, or anything else,
        // was started.
        next(a, BindCardActivity.class);
    }
}
