/*
 * A FrameLayout that keeps the Context it was created with in a public field.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class FloatLayout extends FrameLayout
{

    public Context context;

    public FloatLayout(Context context)
    {
        super(context);
        this.context = context;
    }

}
