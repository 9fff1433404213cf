/*
 * Collects view nodes that fall in a selected area and attaches each one's scaled screen rect and
 * href. For each supported or visible, labelled node, onEvent writes its bounds into
 * CircleWindow's shared current-view rect. It keeps the node when that rect overlaps the window's
 * part-layout rect. For web views and web containers, a widened copy of the rect checked with
 * rectContains can also keep it. Kept nodes are appended to the window's node list.
 */
package com.prilania.cysdk.circle;

import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.WebView;

import com.prilania.cysdk.beans.ScreenshotParcelable;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.core.ViewTypeUtil;
import com.prilania.cysdk.event.ElementInfo;
import com.prilania.cysdk.event.EventHandler;
import com.prilania.cysdk.support.MetaDataReader;
import com.prilania.cysdk.util.LogUtils;

/**
 * 获取当前Activity组件在对应的坐标
 */
class ScreenshotNodeCollector extends EventHandler {

	private CircleWindow owner;

	ScreenshotNodeCollector(CircleWindow owner){
		this.owner = owner;
	}

	@Override
	public void onEvent(ViewNode node) {
		if (MetaDataReader.isSupportedView(node.view) || (!node.hidden && !TextUtils.isEmpty(node.label))) {

			// This overwrites the shared rect, so every later getCurViewRect read in this call
			// sees this node's bounds.
			MetaDataReader.fillBounds(node.view, owner.getCurViewRect(), node.bounds);

			boolean isWebView = node.view instanceof WebView ||
					ViewTypeUtil.isWebContainer(node.view);

			Rect webViewRect = new Rect();

			boolean isInWebView = false;

			if (isWebView) {
				// A copy of the owner's rect, so adding 10 to right and bottom leaves
				// getCurViewRect() as it is for the overlap test and the bounds below.
				webViewRect.set(owner.getCurViewRect());
				webViewRect.right = owner.getCurViewRect().right+10;
				webViewRect.bottom = owner.getCurViewRect().bottom+10;
				webViewRect.top = owner.getCurViewRect().top;
				webViewRect.left = owner.getCurViewRect().left;
				// A non-web node never enters this branch, so isInWebView stays false and it must
				// pass the overlap test to be kept.
				isInWebView = isWebView && owner.rectContains(webViewRect, owner.getPartLayoutRect());
			}

			LogUtils.info("", "============================== CheckViewNodeUP   ----   isWebView = " + isWebView +" ---isInWebView = " + isInWebView
					+ "  -- circleTipWin.getPartLayoutRect() = " + rectToString(owner.getPartLayoutRect()) + "---circleTipWin.getCurViewRect() = " + rectToString(owner.getCurViewRect()) + "------webViewRect = " + rectToString(webViewRect));
			if (owner.rectOverlaps(owner.getPartLayoutRect(), owner.getCurViewRect()) || isInWebView) {
				// Bounds are multiplied by the screen scale and truncated to int; for example left
				// 105 with scale 0.5 gives "52".
				double scale = ScreenUtil.getScale();
				ScreenshotParcelable screenshotParcelable = new ScreenshotParcelable();
				screenshotParcelable.left = String.valueOf((int) (owner.getCurViewRect().left * scale));
				screenshotParcelable.top = String.valueOf((int) (owner.getCurViewRect().top * scale));
				// Width and height come from the unwidened rect, even for nodes kept through the
				// web-view test.
				screenshotParcelable.width = String.valueOf((int) (owner.getCurViewRect().width()* scale));
				screenshotParcelable.height = String.valueOf((int) (owner.getCurViewRect().height()* scale));

				node.screenshot = screenshotParcelable;

				// 获取View的href
				ElementInfo elementInfo = new ElementInfo();
				elementInfo.href = MetaDataReader.getHref(node.view);
				node.elementInfo = elementInfo;
				LogUtils.info("", "======================找到一个匹配的====");
				owner.getViewNodes().add(node);
			}
		}
	}

	/**
	 * Formats a rect as (left , top , right , bottom) for the log line.
	 */
	private String rectToString(Rect rect){
		return "(" + rect.left + " , " + rect.top + " , " + rect.right + " , " + rect.bottom + ")";
	}
}
