package com.prilania.mfavormerchant.widget.confirm;

import com.prilania.mfavormerchant.widget.TipDialog;

/**
 * Called when the confirm dialog's button is pressed: TipDialog.ConfirmListener under this name.
 */
public interface ConfirmListener extends TipDialog.ConfirmListener {
}
