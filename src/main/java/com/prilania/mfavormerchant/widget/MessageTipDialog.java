/*
 * Centered dialog with a message area and two tappable text buttons; each tap calls the matching
 * listener method and then closes the dialog.
 */
package com.prilania.mfavormerchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;

public class MessageTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Both button handlers call it without a null check, so it must be non-null.
     */
    ButtonListener listener;
    private TextView button1;
    private TextView messageView;
    private TextView button2;

    public MessageTipDialog(Context context, ButtonListener listener) {
        super(context, R.style.QrCodeDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_tip);
        getWindow().setGravity(Gravity.CENTER);
        messageView = findViewById(R.id.tv_message);
        button1 = findViewById(R.id.tv_btn1);
        button2 = findViewById(R.id.tv_btn2);
        // Both text views share this dialog as click listener and are told apart by id in onClick.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn1:
                // In both branches the callback runs before dismiss, and the dialog closes
                // whichever button was tapped.
                listener.onFirstButton();
                dismiss();
                break;
            case R.id.tv_btn2:
                listener.onSecondButton();
                dismiss();
                break;
        }
    }

    public interface ButtonListener {
        void onFirstButton();
        void onSecondButton();
    }
}
