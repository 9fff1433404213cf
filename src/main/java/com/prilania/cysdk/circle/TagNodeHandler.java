package com.prilania.cysdk.circle;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.event.EventHandler;
import com.prilania.cysdk.support.MetaDataReader;
import com.prilania.cysdk.support.ResourceUtil;

/**
 * Marks views in the tags window: the node it shows (matched by path), or else the views its tags
 * point at (the tag's label, index and id, each when the tag has one; the id is the view's path).
 */
public class TagNodeHandler extends EventHandler {

	private TagsWindow window;

	public TagNodeHandler(TagsWindow window) {
		this.window = window;
	}

	@Override
	public void onEvent(ViewNode node) {
		if (node.view == null || !CircleWindow.isValidView(node.view)) {
			return;
		}
		ViewNode current = window.getCurrentNode();
		// While a node is shown, only views with exactly its path are marked, and tags are
		// ignored.
		if (current != null) {
			if (TextUtils.equals(current.elemPath, node.elemPath)) {
				mark(node);
			}
			return;
		}
		for (ViewNode tag : window.getTagNodes()) {
			if (matches(tag, node)) {
				mark(node);
				// A view is marked at most once, even when several tags match.
				return;
			}
		}
	}

	private static boolean matches(ViewNode tag, ViewNode node) {
		// A tag with no label, index or id would match every view, so it matches none.
		if (tag.label == null && !tag.hasIndex && tag.tagId == null) {
			return false;
		}
		// Each criterion the tag has must hold; a missing one matches anything.
		return (tag.label == null || tag.label.equals(node.label))
				&& (!tag.hasIndex || tag.index == node.index)
				&& (tag.tagId == null || tag.tagId.equals(node.elemPath));
	}

	private void mark(ViewNode node) {
		Rect rect = new Rect();
		MetaDataReader.fillBounds(node.view, rect, node.bounds);
		int[] origin = new int[2];
		window.getLocationOnScreen(origin);
		View marker = new View(window.getContext());
		marker.setBackground(ResourceUtil.getDrawable("selected_node_ok"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
		// Screen bounds become tags-window coordinates. For example, a view at 300,500 with the
		// window at 0,72 gives margins 300,428.
		params.leftMargin = rect.left - origin[0];
		params.topMargin = rect.top - origin[1];
		// Adds a new marker on every call; nothing here removes earlier ones.
		window.addView(marker, params);
	}
}
