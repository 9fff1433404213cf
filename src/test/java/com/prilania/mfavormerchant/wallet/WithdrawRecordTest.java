package com.prilania.mfavormerchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.withdraw.WithdrawRecordActivity;
import com.prilania.mfavormerchant.act.withdraw.WithdrawRecordFragment;
import com.prilania.mfavormerchant.act.withdraw.WithdrawResultFragment;
import com.prilania.mfavormerchant.core.net.ApiServiceImpl;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

/** A20: withdraw records. */
public class WithdrawRecordTest extends WalletTestBase {

    @Test
    public void theRecordsPageAndARowOpensItsResult() {
        login("13800000000");
        // A fresh withdrawal first, so this account's list has at least one row.
        withdraw("5.00");
        WithdrawRecordActivity a = start(WithdrawRecordActivity.class, new Intent(app, WithdrawRecordActivity.class));
        awaitFragment(a, WithdrawRecordFragment.class);
        ListView list = (ListView) a.findViewById(R.id.lv_withdraw_record);
        await("records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int count = list.getAdapter().getCount();
        // One page holds at most 15 rows.
        assertTrue(count <= 15);

        WithdrawRecordFragment f = (WithdrawRecordFragment) a.getCurrentFragment();
        // Load-more is called directly instead of by a swipe. With no further page the toast shows
        // and the row count stays the same.
        f.onLoadmore((SmartRefreshLayout) a.findViewById(R.id.srfl_withdraw_record));
        awaitToast("没有更多记录了");
        assertEquals(count, list.getAdapter().getCount());

        // The row view comes from the adapter, as performItemClick needs one and the list may have
        // no laid-out children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitFragment(a, WithdrawResultFragment.class);
        await("result", () -> text(a, R.id.tv_withdraw_amountnum).equals("3.00"));
        click(a, R.id.btn_withdraw_finish);
        awaitFragment(a, WithdrawRecordFragment.class);
    }

    @Test
    public void noRecordsShowTheEmptyState() {
        // This account has no records, so the empty-state view must become shown.
        login("13900000002");
        WithdrawRecordActivity a = start(WithdrawRecordActivity.class, new Intent(app, WithdrawRecordActivity.class));
        await("empty state", () -> shown(a, R.id.rl_no_content));
    }

    /** A withdrawal made through the API, so the list has a newest record of a known amount. */
    private void withdraw(String amount) {
        ApiServiceImpl.getInstance().withdraw("" + UserSession.getInstance().getMemberId(app), "301", amount, "123456");
        // Waits for the success event with id 100010, so the record exists before the list is
        // opened.
        answer(100010);
    }
}
