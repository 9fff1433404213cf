/*
 * Centered dialog with a message and one confirm button, configured through a Builder whose
 * message, button text and optional listener are read when the dialog is created and clicked.
 * build passes the Builder itself to the private constructor, so changes made to it before the
 * first show still take effect, and a listener set later is still the one called.
 */
package com.prilania.mfavormerchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;

public class TipDialog extends Dialog implements View.OnClickListener{

    private TextView messageView;
    private Button confirmButton;
    private Builder builder;

    private TipDialog(Context context, Builder builder) {
        super(context, R.style.ComomnDialog);
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafavor_tip_dialog);
        getWindow().setGravity(Gravity.CENTER);
        messageView = findViewById(R.id.tv_message);
        confirmButton = findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(this);
        // Message and button text are copied into the views only here, when the dialog is first
        // created, so later Builder changes to them are not shown.
        messageView.setText(builder.message);
        confirmButton.setText(builder.buttonText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_comfirm:
                // A Builder without setListener only closes the dialog.
                if (builder.listener != null) {
                    builder.listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * Each setter returns the Builder so calls can be chained before build.
     */
    public static class Builder {

        protected String message;
        protected String buttonText;
        private ConfirmListener listener;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public TipDialog build(Context context) {
            return new TipDialog(context, this);
        }

    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
