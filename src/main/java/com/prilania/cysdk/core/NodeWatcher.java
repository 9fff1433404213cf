package com.prilania.cysdk.core;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prilania.cysdk.event.EventHandler;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.cysdk.util.ViewUtils;

/**
 * Walks a view tree, builds a ViewNode for each view and hands it to an EventHandler: a node
 * the handler does not enable is skipped with its subtree, an enabled one is handed to onEvent
 * after its children, so the deepest matching view comes first. WebViews met on the way get the
 * SDK's JS bridge.
 */
public class NodeWatcher {

    /**
     * Null roots are skipped, not counted.
     */
    public static int countVisible(View[] roots) {
        int count = 0;
        for (View root : roots) {
            if (root != null && root.isShown()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A root is visible when shown (attached to its window) with a size; while another window floats over the page, the
     * page's main window counts only when it has the focus.
     */
    public static boolean isViewVisible(View root, String rootPath, boolean hasFloatRoot) {
        if (!root.isShown() || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return false;
        }
        if (hasFloatRoot && "/MainWindow".equals(rootPath)) {
            return root.hasWindowFocus();
        }
        return true;
    }

    public static void watch(View root, String pageId, EventHandler handler) {
        if (root == null || handler == null) {
            return;
        }
        DeviceInfo info = DeviceInfo.getInstance();
        String pageName = info == null ? null : info.describeCurrentActivity();
        // A null pageId starts paths at "", so a root LinearLayout with no name gets the path
        // "/LinearLayout". Its index of -1 adds no brackets.
        walk(root, pageId == null ? "" : pageId, pageName, -1, false, handler);
    }

    /**
     * Walks a window root as the click tracker walks it (ViewTracker.collectClicks): from its
     * hooked group's first child, under the window's prefix, so a view's path is the one its clicks
     * carry. A root without a hooked group is walked from itself.
     */
    public static void register(View root, EventHandler handler) {
        HookedViewGroup page = RootViewSource.getRootView(root);
        if (page != null) {
            watch(page.getChildAt(0), RootViewSource.getWindowPrefix(root), handler);
        } else {
            watch(root, null, handler);
        }
    }

    private static void walk(View view, String parentPath, String pageName, int index,
                             boolean inList, EventHandler handler) {
        ViewNode node = new ViewNode();
        node.view = view;
        node.pageName = pageName;
        node.index = index;
        node.hasIndex = inList;
        node.multiple = inList;
        node.hidden = !view.isShown();
        view.getLocalVisibleRect(node.bounds);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            node.text = text == null ? null : text.toString();
        }
        node.label = node.text;
        if (node.label == null && view.getContentDescription() != null) {
            node.label = view.getContentDescription().toString();
        }
        boolean web = view instanceof WebView || ViewTypeUtil.isWebContainer(view);
        node.elemType = web ? "hybrid" : "view";
        // inList is only true when the walk came from an AdapterView parent, so this cast holds.
        boolean listItem = inList && ((AdapterView) view.getParent()).getOnItemClickListener() != null;
        // A view counts as clickable (action 2) when it is clickable and enabled, or when it is a
        // list row whose list has an item-click listener.
        node.action = (view.isClickable() && view.isEnabled()) || listItem ? 2 : 0;
        String name = ViewUtils.getViewName(view, false);
        // Every indexed child gets brackets, e.g. under "/MainWindow" a Button named ok at
        // position 3 becomes "/MainWindow/Button#ok[3]".
        node.elemPath = parentPath + "/" + view.getClass().getSimpleName()
                + (name != null ? "#" + name : "") + (index >= 0 ? "[" + index + "]" : "");

        // A rejected node ends the walk here: its subtree is never visited and onEvent is not
        // called for it.
        if (!handler.isEnabled(node)) {
            return;
        }
        // Web views get the bridge and are not walked into.
        if (web) {
            ViewTypeUtil.hookView(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = group instanceof AdapterView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // In a list the index is the adapter position, not the child slot. A view the
                // adapter does not know gets -1, and so no brackets.
                int childIndex = list ? ((AdapterView) group).getPositionForView(child) : i;
                walk(child, node.elemPath, pageName, childIndex, list, handler);
            }
        }
        // Children are handled first, so the deepest views reach onEvent before their parents.
        handler.onEvent(node);
    }
}
