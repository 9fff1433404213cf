/*
 * Hosts the withdrawal flow: it reads the balance and card from the launching Intent, then opens
 * WithdrawFragment in fl_content, where the later steps replace it. The fragments read the balance
 * through this activity's field. While WithdrawResultFragment is showing, key presses are
 * swallowed, so the user cannot step back into the password page.
 */
package com.prilania.mfavormerchant.act.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BackPressActivity;
import com.prilania.mfavormerchant.base.NoContentDelegate;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.model.RsQueryCard;

import java.math.BigDecimal;

public class WithdrawActivity extends BackPressActivity<NoContentDelegate> {

    BigDecimal balance;
    /**
     * Parcelable card taken from the launching Intent; it is null when the extra is absent.
     */
    RsQueryCard.CardsBean card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the base setup is finished before the first fragment is
        // opened.
        initData();
    }

    @Override
    public Class<NoContentDelegate> getDelegateClass() {
        return NoContentDelegate.class;
    }

    void initData() {
        Intent intent = getIntent();
        // The balance must be sent as a serializable BigDecimal, otherwise this cast fails; a
        // missing extra leaves balance null.
        balance = (BigDecimal) intent.getSerializableExtra(ApiConfig.keyBalance);
        card = intent.getParcelableExtra(ApiConfig.keyCard);

        openFragment(WithdrawFragment.class, R.id.fl_content, true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, while the result page is current;
        // other fragments fall through to the base handling.
        if (getCurrentFragment() instanceof WithdrawResultFragment) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
