/*
 * Progress dialog that swaps the stock spinner for a frame animation from its own layout, and runs
 * that animation only while the dialog is shown.
 */
package com.prilania.mfavormerchant.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.prilania.mfavormerchant.R;

public class LoadingDialog extends ProgressDialog {
    AnimationDrawable animation;
    public LoadingDialog(Context context) {
        super(context,R.style.ProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ImageView imageView = findViewById(R.id.iv_loading);
        imageView.setImageResource(R.drawable.loading_ani);
        // Kept so show and dismiss can start and stop it; onCreate runs on the first show, inside
        // super.show, so the drawable exists before show calls start.
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animation.stop();
    }
}
