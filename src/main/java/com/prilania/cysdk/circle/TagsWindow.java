/*
 * A full-screen overlay window that holds tag nodes for the current activity and starts node
 * watching on the root view. show adds the overlay to the WindowManager once, using the float type
 * set earlier; later calls only make it visible. setTags keeps element tags for this package whose
 * path matches the current activity and turns each into a ViewNode. It registers the
 * TagNodeHandler listener when any remain, and showNode registers it for a single selected node.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.prilania.cysdk.beans.TagBean;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.NodeWatcher;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.event.EventHandler;
import com.prilania.cysdk.support.RootViewSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 对项目中的所有标签的显示的管理类
 */
public class TagsWindow extends FloatLayout {

	private ViewNode currentNode; //当前选中的ViewNode

	private List<ViewNode> tagNodes = new ArrayList<>();

	private int index = 0;

	/**
	 * Created once per window and reused for every NodeWatcher.register call.
	 */
	private EventHandler listener = new TagNodeHandler(this);

	public TagsWindow(Context context) {
		super(context);
	}

	/**
	 * Read only when the window is first added, so setFloatType must be called before the first
	 * show.
	 */
	private int floatType;

	public void show() {
		// A parent means the view is already attached, so it is not added to the WindowManager
		// again.
		if (getParent() != null) {
			setVisibility(VISIBLE);
		} else {
			// NOT_TOUCHABLE lets touches pass through to the app below, and NOT_FOCUSABLE leaves
			// key input with the app.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					ScreenUtil.getScreenWidth(),
					ScreenUtil.getScreenHeight(),
					floatType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT
			);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.setTitle("TagsWindow:" + getContext().getPackageName());

			WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.addView(this, layoutParams);
		}
	}

	public void showNode(ViewNode node) {
		this.currentNode = node;
		removeAllViews();
		setVisibility(VISIBLE);
		index = 0;
		NodeWatcher.register(RootViewSource.getRootView(), listener);
	}

	public void hide() {
		setVisibility(GONE);
		this.currentNode = null;
		removeAllViews();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

	}

	public void setTags(List tags) {
		clearTags();
		// Existing tags are cleared first, so null or empty input leaves the window with no tags
		// and no new registration.
		if (tags == null || tags.size() == 0){
			return;
		}

		String packageName = DeviceInfo.getInstance().getPackageName();
		for (TagBean tag: (List<TagBean>) tags) {
			// Only "elem" tags whose primary href equals this app's package name pass here; addTag
			// then also filters by activity.
			if (tag.type.equals("elem") && packageName
					.equals(tag.primary.href)) {
				addTag(tag);
			}
		}

		if (tagNodes.size() > 0) {
			NodeWatcher.register(RootViewSource.getRootView(), listener);
		}
	}

	public void addTag(TagBean tag) {
		// 只有当前的ActivityName和 tag的activityName一致的时候才会进行创建
		Activity currentActivity = CircleManager.getInstance().getCurrentActivity();
		// Without a current activity no tag is added.
		if (currentActivity != null) {
			String activityName = DeviceInfo.getInstance().describeActivity(currentActivity);
			// A tag with a null path matches any activity; one naming a different activity is
			// skipped.
			if (tag.primary.path != null && !tag.primary.path.equals(activityName)) {
				return;
			}

			ViewNode node = new ViewNode();
			if (!TextUtils.isEmpty(tag.primary.content)) {
				node.label = tag.primary.content;
			}
			// A missing or non-numeric index becomes -2; for example "3" gives 3 and "x" gives -2.
			node.hasIndex = !TextUtils.isEmpty(tag.primary.index);
			if (node.hasIndex) {
				try {
					node.index = Integer.valueOf(tag.primary.index);
				} catch (NumberFormatException e) {
					node.index = -2;
				}
			} else {
				node.index = -2;
			}
			node.tagId = tag.primary.domain;
			tagNodes.add(node);
		}
	}

	public void clearTags() {
		tagNodes.clear();
		removeAllViews();
	}


	public void setFloatType(int floatType) {
		this.floatType = floatType;
	}

	public ViewNode getCurrentNode() {
		return currentNode;
	}

	public List<ViewNode> getTagNodes() {
		return tagNodes;
	}
}
