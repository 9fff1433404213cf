/*
 * Wraps a window's first child in a FrameLayout so the SDK can watch touches, layout and scrolling
 * there without consuming events. The constructor swaps the wrapper in at index 0 of the group,
 * keeps focus and restarts infinite animations it found. While a finite animation is still running
 * it instead defers and retries after that animation's length plus a margin. Attach and detach add
 * and remove the layout and scroll listeners. On each ACTION_UP in a window root it records the
 * raw touch point and schedules a ProcessMessagesTask.
 */
package com.prilania.cysdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.prilania.cysdk.http.TaskExecutor;
import com.prilania.cysdk.monitor.GestureListener;
import com.prilania.cysdk.monitor.GlobalLayoutListener;
import com.prilania.cysdk.monitor.ScrollChangeListener;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.cysdk.task.ProcessMessagesTask;
import com.prilania.cysdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HookedViewGroup extends FrameLayout {

    private static final String LOG_TAG = "CY.HookedViewGroup";

    private ActivityTracker processor;
    private View hookedView;
    private GestureDetector gestureDetector;
    private String groupName;

    /**
     * group must have a child at index 0; that child is measured and moved into this wrapper.
     */
    public HookedViewGroup(Context context, ViewGroup group, String groupName) {
        super(context);
        this.groupName = groupName;
        this.gestureDetector = new GestureDetector(context, new GestureListener());

        group.requestLayout();
        this.processor = getMessageProcessor();

        View childView = group.getChildAt(0);
        // Measuring also sets hasFiniteAnimation and hasInfiniteAnimation and collects infinite
        // animations, so it must run before the check below.
        long duration = measureAnimationDuration(childView);

        // 有正在播放的有限动画时不挂载
        if (hasFiniteAnimation && duration > 0) {
            // Below API M an animated popup is not wrapped or retried; it is marked through
            // SdkManager instead.
            if (this instanceof HookedPopupGroup && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtils.info(LOG_TAG, "Can't hook PopupWindow with Animations on Lollipop or below, please use Animators instead.");
                SdkManager.markViewAsTracked(group);
            } else {
                // A 500 ms margin is added, and the window is hooked again after that long unless
                // it has been hooked or emptied meanwhile.
                duration += 500;

                LogUtils.debug(LOG_TAG, "skip hook for " + group + " rehook after " + duration + " have infinite " + hasInfiniteAnimation);
                // The retry builds a fresh wrapper; this instance is never added to any view.
                group.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (group.getChildCount() > 0 && RootViewSource.findHookedGroup(group) == null) {
                            new HookedViewGroup(context, group, groupName);
                        }
                    }
                }, duration);
            }
            return;
        }

        // Focus is read before the child is removed and requested again once the wrapper holds it.
        View focus = childView.findFocus();
        group.removeViewAt(0);
        setContent(childView);
        group.addView(this, 0);
        if (focus != null) {
            focus.requestFocus();
        }

        // Each infinite animation collected during measuring is started again now that the child
        // sits inside the wrapper.
        for (Animation a : pendingAnimations) {
            a.startNow();
        }

        // Nulled after use, so measureAnimation must not run again on this instance.
        pendingAnimations = null;

        LogUtils.debug(LOG_TAG, "=====hooked window " + group);
    }

    private boolean hasInfiniteAnimation = false;
    private boolean hasFiniteAnimation = false;
    private List<Animation> pendingAnimations = new ArrayList<Animation>();
    private String tag = "HViewGroup";

    private int retryCount = 0;


    private boolean settingTag = false;

    public void setSettingTag(boolean settingTag) {
        this.settingTag = settingTag;
    }

    /**
     * Both listeners get this wrapper; they are registered on attach and removed on detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ScrollChangeListener(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDetachedFromWindow() {
        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public ActivityTracker getMessageProcessor() {
        return ActivityTracker.getInstance();
    }

    /**
     * Replaces any previously wrapped view, so the wrapper holds one content child.
     */
    private void setContent(View v) {
        if (hookedView != null) {
            removeView(hookedView);
        }

        this.hookedView = v;

        addView(hookedView);
    }

    /**
     * Returns the longest remaining duration among v and its descendants; only animations that
     * have started and not ended count, others give 0.
     */
    private long measureAnimationDuration(View v) {
        long total = 0;
        Animation anim = v.getAnimation();
        if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
            total = measureAnimation(anim);
        }

        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
                total = Math.max(total, measureAnimationDuration(parent.getChildAt(i)));
            }
        }

        return total;
    }

    /**
     * Children of an AnimationSet run together, so the set takes its longest child. A finite
     * animation counts duration times repeat count, with counts of 0 or less taken as 1: 300 ms
     * repeating 2 gives 600. Infinite ones give 0 and are queued to restart.
     */
    private long measureAnimation(Animation a) {
        if (a instanceof AnimationSet) {
            long total = 0;
            for (Animation x : ((AnimationSet) a).getAnimations()) {
                long r = measureAnimation(x);
                total = Math.max(total, r);
            }
            return total;
        } else {
            if (a.getRepeatCount() != Animation.INFINITE) {
                int repeat = a.getRepeatCount();
                if (repeat <= 0) {
                    repeat = 1;
                }
                long ms = a.getDuration() * repeat;
                LogUtils.debug("GIO.HookedViewGroup", "got " + a + " duration=" + ms);
                hasFiniteAnimation = true;
                return ms;
            } else {
                hasInfiniteAnimation = true;
                pendingAnimations.add(a);
                LogUtils.debug("GIO.HookedViewGroup", "got infinite " + a);
                return 0;
            }
        }
    }


    /**
     * ACTION_UP 时记录触点坐标并提交处理任务，事件本身不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false keeps the gesture flowing to the children; this only observes ACTION_UP.
        // Every event also feeds the gesture detector, whose listener keeps the latest gesture.
        gestureDetector.onTouchEvent(e);
        // Masking removes the pointer-index bits; ACTION_POINTER_UP stays a separate action, so
        // only the last finger lifting counts.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

                if (SdkConfig.getInstance().isActive()) {
                    ViewParent parent = getParent();
                    // Recorded only when the parent's parent is not a ViewGroup, which holds when
                    // the group is a window's root view.
                    if (null != parent && parent instanceof ViewGroup) {
                        parent = parent.getParent();
                        if (null != parent && !(parent instanceof ViewGroup)) {
                            SdkConfig.touchLocation[0] = (int)e.getRawX();
                            SdkConfig.touchLocation[1] = (int)e.getRawY();
                            int[] screen = {(int)e.getRawX(), (int)e.getRawY()};
                            LogUtils.info("", "=======================HViewGroup=======locScreen =  (" + screen[0] + "," + screen[1] + ")");
                            SdkConfig.lastActiveTime = System.currentTimeMillis();
                            // The task gets this wrapper and its own coordinate array, separate
                            // from the shared touchLocation array.
                            TaskExecutor.schedule(new ProcessMessagesTask(this, screen), false);
                        }
                    }
                }
                break;
        }
        return false;
    }
}
