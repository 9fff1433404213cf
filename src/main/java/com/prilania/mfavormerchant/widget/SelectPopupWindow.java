package com.prilania.mfavormerchant.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Focusable selection popup over a dimmed background; a touch outside closes it.
 */
public class SelectPopupWindow extends PopupWindow {

    public SelectPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
