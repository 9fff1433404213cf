/*
 * About screen backed by AboutUsView; the header back area is the only view it listens to, and
 * clicking it calls goBack.
 */
package com.prilania.mfavormerchant.act;

import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateActivity;

public class AboutUsActivity extends DelegateActivity<AboutUsView>
    implements View.OnClickListener {

  @Override public void initListeners() {
    super.initListeners();
    // Only the back area is registered, so onClick sees only that id.
    delegate.setClickListeners(this, R.id.head_back_relative);
  }

  @Override public Class<AboutUsView> getDelegateClass() {
    return AboutUsView.class;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.head_back_relative:
        goBack();
        break;
    }
  }
}
