package com.prilania.meilibang.business.b.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.b.a.a.f.a_2;
import com.b.a.a.f.b_2;
import com.b.a.a.f.d;
import com.prilania.meilibang.business.b.R;

public class WXEntryActivity extends Activity implements b_2 {

  a_2 wxApi;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The same API object handles both the launch intent and any later intent.
    wxApi = d.a(this, "YOUR_WX_APP_ID", false);
    wxApi.a(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Kept as the current intent so getIntent matches the one just handled.
    setIntent(intent);
    wxApi.a(intent, this);
  }

  @Override public void a(com.b.a.a.b.a_2 req) {

  }

  @Override public void a(com.b.a.a.b.b_2 resp) {
    int result = 0;

    // 0 is success, -2 cancel and -4 deny; any other code shows the unknown message.
    switch (resp.a) {
      case 0:
        result = R.string.errcode_success;
        break;
      case -2:
        result = R.string.errcode_cancel;
        break;
      case -4:
        result = R.string.errcode_deny;
        break;
      default:
        result = R.string.errcode_unknown;
        break;
    }
    // The toast is shown after finish so it stays visible over the screen that follows.
    finish();
    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
  }
}
