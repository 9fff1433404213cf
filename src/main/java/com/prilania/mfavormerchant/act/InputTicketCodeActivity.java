/*
 * Lets the user type a ticket code and opens its detail page in WebViewActivity. The confirm
 * button builds the URL from ApiConfig.consumeDetailUrl, the trimmed code encrypted by AppCrypto,
 * a "?" and the store id from UserSession, and passes it as the "url" extra.
 */
package com.prilania.mfavormerchant.act;

import android.content.Intent;
import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.crypto.AppCrypto;

public class InputTicketCodeActivity extends DelegateActivity<InputTicketCodeView> implements
    View.OnClickListener {

  @Override public Class<InputTicketCodeView> getDelegateClass() {
    return InputTicketCodeView.class;
  }

  @Override public void initListeners() {
    super.initListeners();
    delegate.setClickListeners(this, R.id.btn_comfirm, R.id.head_back_relative);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.head_back_relative:
        finish();
        break;
      case R.id.btn_comfirm:
        Intent it = new Intent(InputTicketCodeActivity.this, WebViewActivity.class);
        // Example: with store id 42, the URL is consumeDetailUrl, then the encrypted code, then
        // "?42".
        String url =
            ApiConfig.consumeDetailUrl + AppCrypto.getInstance().encrypt(
                delegate.codeInput.getTextStrTrim()) + "?" + UserSession.getInstance().getStoreId();
        it.putExtra("url", url);
        startActivity(it);
        break;
      default:
    }
  }
}
