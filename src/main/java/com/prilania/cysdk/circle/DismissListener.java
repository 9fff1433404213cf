/*
 * A click listener that dismisses the PageEditor it was built with, whichever view was clicked.
 */
package com.prilania.cysdk.circle;

import android.view.View;

class DismissListener implements View.OnClickListener
{
    private PageEditor editor;

    DismissListener(PageEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void onClick(View v)
    {
        this.editor.dismiss();
    }
}
