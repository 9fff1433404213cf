/*
 * Counts down on a TextView, showing whole seconds left followed by 秒 and blocking clicks. When
 * the countdown ends, it restores the request text and makes the view clickable again.
 */
package com.prilania.mfavormerchant.core.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {

    private TextView textView;

    public SmsCodeTimer(long millisInFuture, long countDownInterval,
                        TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,800 ms left shows 59秒.
        textView.setText(millisUntilFinished / 1000 + "秒");
        textView.setClickable(false);
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setClickable(true);
    }
}
