/*
 * GridView that reports the full height of all its rows when measured, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.prilania.mfavormerchant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with an unbounded height so every row is laid out and the grid never scrolls
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                MeasureSpec.AT_MOST);

        // Only the height spec is replaced; the width spec from the parent is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
