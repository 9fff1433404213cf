/*
 * Hit-tests view nodes against the touch point held by CircleWindow and collects matches into the
 * window's node list. isEnabled writes the node's bounds into the window's shared current-view
 * rect and tests the point against it; onEvent adds supported views or visible, labelled nodes.
 */
package com.prilania.cysdk.circle;

import android.text.TextUtils;

import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.event.EventHandler;
import com.prilania.cysdk.support.MetaDataReader;

class NodeHitListener extends EventHandler {
	private CircleWindow owner;

	NodeHitListener(CircleWindow owner){
		this.owner = owner;
	}

	@Override
	public boolean isEnabled(ViewNode node) {
		if (CircleWindow.isValidView(node.view)){
			MetaDataReader.fillBounds(node.view, owner.getCurViewRect(), node.bounds);
			return owner.getCurViewRect().contains(owner.getPoint().x, owner.getPoint().y);
		}

		return false;
	}

	@Override
	public void onEvent(ViewNode node) {
		if (MetaDataReader.isSupportedView(node.view) || (!node.hidden && !TextUtils.isEmpty(node.label))) {
			owner.getViewNodes().add(node);
		}
	}
}
