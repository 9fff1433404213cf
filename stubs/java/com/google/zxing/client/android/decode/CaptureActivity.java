// Stand-in for the camera QR scanner (com.google.zxing.client.android.decode.CaptureActivity):
// there is no camera here. The code the camera would read comes in the intent's "code" extra;
// the activity finishes at once, with RESULT_OK and the code as extra "result" when there is
// one, else with RESULT_CANCELED.
package com.google.zxing.client.android.decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        if (TextUtils.isEmpty(code)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("result", code);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
