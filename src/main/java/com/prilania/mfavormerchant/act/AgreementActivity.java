/*
 * Agreement screen backed by AgreementView; the header back area is its only listened-to view, and
 * it closes the screen with finish, whereas AboutUsActivity calls goBack.
 */
package com.prilania.mfavormerchant.act;

import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateActivity;

public class AgreementActivity extends DelegateActivity<AgreementView>
    implements View.OnClickListener {

  @Override public void initListeners() {
    super.initListeners();
    delegate.setClickListeners(this, R.id.head_back_relative);
  }

  @Override public Class<AgreementView> getDelegateClass() {
    return AgreementView.class;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.head_back_relative:
        finish();
        break;
    }
  }
}
