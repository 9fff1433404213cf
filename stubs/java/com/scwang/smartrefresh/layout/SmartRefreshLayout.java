// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served here.
// A small pull-to-refresh and load-more layout around one content view: pulling the content
// down from its top past the header height starts a refresh, pulling it up from its end past the
// footer height starts a load-more; the content stays moved aside, with the header or footer
// text showing, until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;

    private View content;
    private TextView header;
    private TextView footer;
    private final int triggerHeight;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The srl XML attributes are not read here, unlike the library. Header and footer share
        // one 60 dp height, where the library's header defaults to 100 dp.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        header = addBar(Gravity.TOP);
        footer = addBar(Gravity.BOTTOM);
    }

    private TextView addBar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(View.INVISIBLE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight, gravity));
        return bar;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        // Snaps back at once; the library animates the return.
        settle();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        settle();
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = 1;
                } else if (dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1)) {
                    dragging = -1;
                }
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            // no child took the touch: follow it here as the intercept does
            onInterceptTouchEvent(ev);
            if (dragging == 0) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
            }
        }
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                show(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragging;
                dragging = 0;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && direction > 0 && offset >= triggerHeight && refreshListener != null) {
                    refreshing = true;
                    show(triggerHeight);
                    refreshListener.onRefresh(this);
                } else if (released && direction < 0 && -offset >= triggerHeight) {
                    loading = true;
                    show(-triggerHeight);
                    loadmoreListener.onLoadmore(this);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /** Moves the content by offset and shows the header (offset above 0) or footer (below 0). */
    private void show(float offset) {
        content.setTranslationY(offset);
        header.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        boolean past = Math.abs(offset) >= triggerHeight;
        header.setText(refreshing ? "正在刷新..." : past ? "释放立即刷新" : "下拉可以刷新");
        footer.setText(loading ? "正在加载..." : past ? "释放立即加载" : "上拉加载更多");
    }

    private void settle() {
        if (content == null || refreshing || loading) {
            return;
        }
        show(0);
    }
}
