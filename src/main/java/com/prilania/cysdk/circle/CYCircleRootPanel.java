/*
 * A FrameLayout with the three standard view constructors and no behavior of its own;
 * PageRuleDialog and WidgetRuleDialog wrap their inflated content in one before returning it.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CYCircleRootPanel extends FrameLayout
{

    public CYCircleRootPanel(Context context)
    {
        super(context);
    }

    public CYCircleRootPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CYCircleRootPanel(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

}
