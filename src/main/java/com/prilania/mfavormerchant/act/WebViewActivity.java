/*
 * Shows the page whose address arrives in the "url" intent extra inside WebPageView's web view.
 * The back key first steps back through the web view's history, and falls through to default
 * handling only when there is none.
 */
package com.prilania.mfavormerchant.act;

import android.os.Bundle;
import android.view.KeyEvent;

import com.prilania.mfavormerchant.base.DelegateActivity;

public class WebViewActivity extends DelegateActivity<WebPageView> {

  private String url;

  @Override public Class<WebPageView> getDelegateClass() {
    return WebPageView.class;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = getIntent().getStringExtra("url");
    delegate.loadUrl(url);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && delegate.webView.canGoBack()) {
      delegate.webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onPause() {
    super.onPause();
    // Pausing loads about:blank, so the displayed page is replaced whenever the activity leaves
    // the foreground.
    delegate.webView.loadUrl("about:blank");
  }
}
