/*
 * Enables a button only while every bound input counts as filled, and switches it between an
 * active and a greyed look. The constructor attaches one shared TextWatcher to each input. After
 * any text change, the watcher rechecks all inputs. It changes the button's background, text
 * colour and enabled flag only when that state actually flips.
 */
package com.prilania.mfavormerchant.core.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.widget.PasswordInputView;

public class InputButtonBinder {

    private Button button;
    private TextView[] inputs;
    private Context context;

    /**
     * The button's starting state is left as the caller set it; it is first evaluated on the first
     * text change.
     */
    public InputButtonBinder(Context context, Button button, TextView... inputs) {
        this.button = button;
        this.inputs = inputs;
        this.context = context;
        // watcher is already built here, because field initializers run before the rest of the
        // constructor body.
        for (TextView input : inputs)
            input.addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (allInputsFilled()) {
                // The isEnabled check skips re-applying the same style on every keystroke while
                // the state stays the same.
                if (!button.isEnabled()) {
                    button.setBackgroundResource(R.drawable.btn_bg_clr_e9c872_radius_4);
                    button.setTextColor(ContextCompat.getColor(context, R.color.color_8c6500));
                    button.setEnabled(true);
                }
            } else {
                if (button.isEnabled()) {
                    button.setBackgroundResource(R.drawable.btn_bg_clr_d6d6d6_radius_4);
                    button.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                    button.setEnabled(false);
                }
            }
        }

    };

    /**
     * Returns true when no inputs were passed, since the loop never runs.
     */
    private boolean allInputsFilled() {
        for (TextView input : inputs) {
            if (input instanceof PasswordInputView) {
                // A PasswordInputView counts as filled at exactly six characters, so five keeps
                // the button disabled and the sixth enables it.
                if (((PasswordInputView) input).getContent().length() != 6)
                    return false;
            } else {
                // Whitespace-only text trims to empty and counts as unfilled.
                if (TextUtils.isEmpty(input.getText().toString().trim()))
                    return false;
            }
        }
        return true;
    }
}
