/*
 * Shows a centered dialog with a single acknowledgement button; tapping it notifies the listener
 * given to the constructor and then closes the dialog.
 */
package com.prilania.mfavormerchant.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.prilania.mfavormerchant.R;

public class BindCardDialog extends Dialog implements View.OnClickListener{
    /**
     * Supplied at construction and called on every tap of the button without a null check, so
     * callers must pass a non-null listener.
     */
    OnKnowListener listener;
    Button okButton;
    public BindCardDialog(Context context,OnKnowListener listener) {
        super(context, R.style.ComomnDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_card);
        getWindow().setGravity(Gravity.CENTER);
        okButton = findViewById(R.id.btn_bind_iknow);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind_iknow:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.onKnow();
                dismiss();
                break;
        }
    }

    public interface OnKnowListener{
        void onKnow();
    }
}
