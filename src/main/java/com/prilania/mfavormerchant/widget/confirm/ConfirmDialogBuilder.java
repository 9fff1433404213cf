package com.prilania.mfavormerchant.widget.confirm;

import android.content.Context;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.widget.TipDialog;

/**
 * Builds the one-button confirm dialog: TipDialog.Builder under this name, with create for build.
 * A message or button text left unset shows the confirm texts of values/wallet.xml.
 */
public class ConfirmDialogBuilder extends TipDialog.Builder {

    public ConfirmDialogBuilder setListener(ConfirmListener listener) {
        super.setListener(listener);
        return this;
    }

    public TipDialog create(Context context) {
        if (message == null)
            setMessage(context.getString(R.string.confirm_dialog_message));
        if (buttonText == null)
            setButtonText(context.getString(R.string.confirm_dialog_button));
        return build(context);
    }
}
