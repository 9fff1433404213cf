/*
 * Handles taps in the captured-node list by marking the tapped ViewNodeShotInfo selected and
 * reporting it to the PageEditor.
 */
package com.prilania.cysdk.circle;

import android.view.View;
import android.widget.AdapterView;

import com.prilania.cysdk.beans.ViewNodeShotInfo;

import java.util.List;

public class TagItemClickListener implements AdapterView.OnItemClickListener{

	/**
	 * 添加事件的界面回调回去
	 */
	private PageEditor callback;

	private List<ViewNodeShotInfo> items;

	/**
	 * -1 means nothing is selected yet, so the first tap at any position is reported; tapping the
	 * same row again does nothing.
	 */
	private int selectedPosition = -1;

	public TagItemClickListener(PageEditor callback, List<ViewNodeShotInfo> items){
		this.callback = callback;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectedPosition != position) {
			ViewNodeShotInfo info = items.get(position);

			selectedPosition = position;
			// Only the newly tapped item is marked here; the previous item's flag is left as it
			// was.
			info.setSelected(true);

			callback.onNodeSelected(selectedPosition, info, position);
		}

	}
}
