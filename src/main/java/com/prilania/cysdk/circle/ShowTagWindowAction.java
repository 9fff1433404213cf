/*
 * Task whose execute shows the tag window for the node selected in CircleWindow. It copies the
 * node's text, page name, element type, tag id and path into a new ViewNode without a view, with
 * index -2, and passes it to TagsWindow.showNode.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;

import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.task.BaseTask;

/**
 * 为当前选中的节点显示标签窗口
 */
class ShowTagWindowAction extends BaseTask {

	private CircleWindow owner;

	ShowTagWindowAction(CircleWindow owner){
		this.owner = owner;
	}

	public void showTagWindow(){
		Activity activity = CircleManager.getInstance().getCurrentActivity();
		// With no selected node or no current activity nothing is shown.
		if (owner.getViewNode() != null && activity != null) {
			ViewNode originNode = new ViewNode(null,
					owner.getViewNode().text,
					-2,
					0,
					true, true, true, owner.getViewNode().pageName, owner.getViewNode().elemType, owner.getViewNode().tagId,
					owner.getViewNode().elemPath, null, null);

			owner.getTagsWindow().showNode(originNode);
		}
	}

	@Override
	public void execute() {
		showTagWindow();
	}
}
