/*
 * Lists captured node screenshots with their descriptions and marks the selected one. The
 * constructor copies only the infos that have a bitmap, so positions refer to the filtered list,
 * not the input. getView inflates a new row on each call and highlights it only when the info is
 * selected and its position equals selectedIndex.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.cysdk.beans.ViewNodeShotInfo;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ViewNodeAdapter extends BaseAdapter {

	private List<ViewNodeShotInfo> nodes;
	private Context context;

	/**
	 * Starts at 0 until setSelectedIndex is called; the highlight also needs isSelected(), so row
	 * 0 is not highlighted unless its info is marked.
	 */
	private int selectedIndex;

	public ViewNodeAdapter(Context context, List<ViewNodeShotInfo> infos) {
		this.context = context;
		filterNodes(infos);
	}

	private void filterNodes(List<ViewNodeShotInfo> infos) {
		this.nodes = new ArrayList<>();
		// A null list gives an empty adapter; three infos with the middle bitmap null yield two
		// rows, at positions 0 and 1.
		for (int i = 0; infos != null && i < infos.size(); i++) {
			ViewNodeShotInfo info = infos.get(i);
			if (info.getBitmap() != null) {
				this.nodes.add(info);
			}
		}
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = ResourceUtil.inflate("view_node_shot_item", null, false);

		TextView descView = (TextView) ViewFinder.getCachedView(convertView, "tv_view_node_shot_desc");
		ImageView shotView = (ImageView) ViewFinder.getCachedView(convertView, "iv_view_node_screenshot");

		ViewNodeShotInfo info = nodes.get(position);

		if (info.isSelected() && selectedIndex == position) {
			convertView.setBackground(ResourceUtil.getDrawable("selected_node_ok"));
		}else{
			// Resource 0 clears the background, so a row that is not both selected and at
			// selectedIndex shows none.
			convertView.setBackgroundResource(0);
		}

		descView.setText(info.getDesc());

		if (info.getBitmap() != null) {
			shotView.setImageBitmap(info.getBitmap());
		}

		return convertView;
	}
}
