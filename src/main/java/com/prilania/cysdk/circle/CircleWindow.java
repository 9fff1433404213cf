package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.prilania.cysdk.beans.ViewPageLog;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.NodeWatcher;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.support.RootViewSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The floating circle of circle mode. Dragged over the page, it marks the view under its centre in
 * the tags window; dropped on a view, it asks the manager about the views under it (the one under
 * its centre first) and shows the rules defined for it or the editor to define one; tapped, it
 * asks the manager about the page.
 */
public class CircleWindow extends FloatLayout {

    private final CircleManager circleManager;

    private final TagsWindow tagsWindow;

    /**
     * The rect of the view being tested, on screen; shared by the node walks.
     */
    private final Rect curViewRect = new Rect();

    /**
     * The circle's rect on screen.
     */
    private final Rect partLayoutRect = new Rect();

    /**
     * The circle's centre on screen.
     */
    private final Point point = new Point();

    /**
     * Shared by the node walks: cleared before each walk and filled by its listener.
     */
    private final List<ViewNode> viewNodes = new ArrayList<ViewNode>();

    private ViewNode viewNode;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int size;

    private WindowManager.LayoutParams layoutParams;

    private float downX, downY;

    private int startX, startY;

    private boolean moved;

    public CircleWindow(Context context, CircleManager circleManager, TagsWindow tagsWindow) {
        super(context);
        this.circleManager = circleManager;
        this.tagsWindow = tagsWindow;
        // 56 dp in pixels; for example, density 3 gives 168 px.
        this.size = (int) (56 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /**
     * Adds the circle at the screen's right edge, half way down, or shows it again where it was.
     */
    public void show(int floatType) {
        setVisibility(VISIBLE);
        // Already attached: only the visibility changes, and the circle keeps its last position.
        if (getParent() != null) {
            return;
        }
        // Not focusable, so key events and the soft keyboard stay with the app.
        layoutParams = new WindowManager.LayoutParams(size, size, floatType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // For example, a 1080 px wide screen and a 168 px circle give x = 912.
        layoutParams.x = ScreenUtil.getScreenWidth() - size;
        layoutParams.y = ScreenUtil.getScreenHeight() / 2;
        layoutParams.setTitle("CircleWindow:" + getContext().getPackageName());
        windowManager().addView(this, layoutParams);
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        // Semi-transparent orange disc with a white ring at 60% of the radius.
        paint.setColor(Color.argb(160, 255, 87, 34));
        canvas.drawCircle(r, r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 16f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Drag offsets are measured from the raw touch-down point and added to the
                // window's position at touch-down.
                startX = layoutParams.x;
                startY = layoutParams.y;
                // Reset for each gesture, so a tap after a drag is not taken for a drop.
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event);
                findNodeAtCentre();
                new ShowTagWindowAction(this).run();
                return true;
            case MotionEvent.ACTION_UP:
                moveBy(event);
                // A gesture that never left the touch slop counts as a tap and checks the page.
                if (moved) {
                    onDropped();
                } else {
                    checkPage();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(MotionEvent event) {
        int dx = (int) (event.getRawX() - downX);
        int dy = (int) (event.getRawY() - downY);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Once past the slop on either axis, moved stays true for the rest of the gesture, even if
        // the finger comes back.
        if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
            moved = true;
        }
        if (moved) {
            layoutParams.x = startX + dx;
            layoutParams.y = startY + dy;
            windowManager().updateViewLayout(this, layoutParams);
        }
        // Updated even without movement, so a tap also leaves the rect and centre at the circle's
        // current place.
        partLayoutRect.set(layoutParams.x, layoutParams.y, layoutParams.x + size, layoutParams.y + size);
        point.set(partLayoutRect.centerX(), partLayoutRect.centerY());
    }

    /**
     * The deepest pickable view under the circle's centre becomes the selected node.
     */
    private void findNodeAtCentre() {
        viewNodes.clear();
        NodeWatcher.register(RootViewSource.getRootView(), new NodeHitListener(this));
        // Null when the walk collects nothing.
        viewNode = viewNodes.isEmpty() ? null : viewNodes.get(0);
    }

    /**
     * Collects the views under the circle with their screenshot areas, the one under its centre
     * first, and asks the manager whether rules are defined for that one.
     */
    private void onDropped() {
        tagsWindow.hide();
        // Must run before the second walk, because both walks share viewNodes and that walk clears
        // it.
        findNodeAtCentre();
        viewNodes.clear();
        NodeWatcher.register(RootViewSource.getRootView(), new ScreenshotNodeCollector(this));
        Activity activity = circleManager.getCurrentActivity();
        if (viewNode == null || activity == null) {
            // Reached with tagsWindow hidden above; refresh shows it again.
            Toast.makeText(getContext(), "请把圆圈放到控件上", Toast.LENGTH_SHORT).show();
            circleManager.refresh();
            return;
        }
        // Works on a copy, so viewNodes can be iterated while entries are removed.
        List<ViewNode> nodes = new ArrayList<ViewNode>(viewNodes);
        // Entries for the same view are dropped, their screenshot and element info are moved onto
        // the centre node, and that node goes first.
        nodes.remove(viewNode);
        for (ViewNode node : viewNodes) {
            if (node.view == viewNode.view) {
                nodes.remove(node);
                viewNode.screenshot = node.screenshot;
                viewNode.elementInfo = node.elementInfo;
            }
        }
        nodes.add(0, viewNode);
        JSONArray widgets = new JSONArray();
        for (ViewNode node : nodes) {
            // Paths are in the same order as nodes, centre node first.
            widgets.put(node.elemPath);
        }
        String pageName = DeviceInfo.getInstance().describeActivity(activity);
        ViewPageLog log = new ViewPageLog(activity);
        log.setType(1);
        log.setPageName(pageName);
        log.setIndexId(viewNode.elemPath);
        log.setWidgets(widgets.toString());
        // Uses the shared thread pool instead of the serial default executor. The log is
        // serialized on this thread before the task starts.
        new WidgetCheckTask(this, "elem", nodes, pageName)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {log.toJson().toString()});
    }

    /**
     * Asks the manager whether the current page has a rule.
     */
    private void checkPage() {
        Activity activity = circleManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        ViewPageLog log = new ViewPageLog(activity);
        log.setPageName(DeviceInfo.getInstance().describeActivity(activity));
        new PageCheckTask(this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {log.toJson().toString()});
    }

    /**
     * Pickable: shown, with a size, and not one of the circle's own windows.
     */
    public static boolean isValidView(View view) {
        // FloatLayout is excluded so the circle's own windows are never picked. Decor views tagged
        // "DO_NOT_DRAW" (the circle dialogs) are skipped too.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && !(view instanceof FloatLayout) && !"DO_NOT_DRAW".equals(view.getTag());
    }

    public Rect getCurViewRect() {
        return curViewRect;
    }

    public Rect getPartLayoutRect() {
        return partLayoutRect;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Both rects are in screen coordinates.
     */
    public boolean rectContains(Rect outer, Rect inner) {
        return outer.contains(inner);
    }

    public boolean rectOverlaps(Rect a, Rect b) {
        return Rect.intersects(a, b);
    }

    public List<ViewNode> getViewNodes() {
        return viewNodes;
    }

    public ViewNode getViewNode() {
        return viewNode;
    }

    public TagsWindow getTagsWindow() {
        return tagsWindow;
    }

    public CircleManager getCircleManager() {
        return circleManager;
    }

    /**
     * Rules are defined for the dropped-on view: lists them.
     */
    public void onRuleData(List<ViewNode> nodes, JSONArray rules, String pageName) {
        WidgetRuleDialog dialog = new WidgetRuleDialog();
        dialog.parseRules(circleManager.getCurrentActivity(), rules, nodes, pageName);
        circleManager.showDialog(dialog, WidgetRuleDialog.class.getName());
    }

    /**
     * No rule for a view of a list: the editor defines one.
     */
    public void onListWidgetUndefined(String elemId, List<ViewNode> nodes, String resp) {
        // resp is not used; list and single widgets open the same editor.
        openEditor(elemId, nodes);
    }

    /**
     * No rule for a single view: the editor defines one.
     */
    public void onSingleWidgetUndefined(String elemId, List<ViewNode> nodes, String resp) {
        openEditor(elemId, nodes);
    }

    private void openEditor(String elemId, List<ViewNode> nodes) {
        Activity activity = circleManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        DeviceInfo info = DeviceInfo.getInstance();
        PageEditor editor = new PageEditor();
        editor.init(activity, nodes, info.describeActivity(activity), elemId, false, info.getPackageName());
        editor.setPageName(info.describeActivity(activity));
        circleManager.showEditor(editor, PageEditor.class.getName());
    }

    /**
     * The page has a rule: shows it.
     */
    public void onPageInfo(String resp, String name, String image, String control) {
        PageRuleDialog dialog = new PageRuleDialog();
        dialog.setup(circleManager.getCurrentActivity(), control, name, image, control, false);
        circleManager.showDialog(dialog, PageRuleDialog.class.getName());
    }
}
