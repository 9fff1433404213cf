/*
 * Adapts a list of ConfigEntry rules to list rows. Each getView inflates a fresh
 * "defing_rule_item" layout and fills it from one entry. The label combines the 1-based position
 * with the entry key, the id line uses the entry value, and the limit text and toggle come from
 * the entry's option. An ImageLoadTask loads the entry's path into the screenshot view.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prilania.cysdk.beans.ConfigEntry;
import com.prilania.cysdk.monitor.ImageLoadTask;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.util.ViewFinder;

import java.util.List;

/**
 * Lists the defined rules with a screenshot, name, id and content-limit state. placeholderId is
 * passed to the image loader.
 */
public class RuleAdapter extends BaseAdapter {

	private Context context;
	private List<ConfigEntry> rules;
	private int placeholderId;

	/**
	 * rules is held by reference, so getCount reflects later changes to that list.
	 */
	public RuleAdapter(Context context, List<ConfigEntry> rules, int placeholderId) {
		this.context = context;
		this.rules = rules;
		this.placeholderId = placeholderId;
	}

	@Override
	public int getCount() {
		return rules.size();
	}

	@Override
	public Object getItem(int position) {
		return rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so no recycled row can
		// carry old text or toggle state.
		convertView = ResourceUtil.inflate("defing_rule_item", null, false);

		TextView nameView = (TextView) ViewFinder.getCachedView(convertView, "tv_define_rule_name");
		TextView detailView = (TextView) ViewFinder.getCachedView(convertView, "tv_define_rule_limit_content_detail_desc");
		ImageView shotView = (ImageView) ViewFinder.getCachedView(convertView, "iv_define_rule_screenshot");
		ToggleButton contentToggleBtn = (ToggleButton) ViewFinder.getCachedView(convertView, "togbtn_limit_content_check");

		TextView indexView = (TextView) ViewFinder.getCachedView(convertView, "tv_widget_indexid");

		ConfigEntry entry = rules.get(position);

		// position is zero-based, so the first rule reads "指标1:" followed by its key.
		nameView.setText("指标" + (position + 1) + ":" + entry.getKey());
		// A new ImageLoadTask starts on every bind of a row, including re-binds while scrolling.
		new ImageLoadTask(context, shotView, placeholderId).execute(entry.getPath());

		String desc = ResourceUtil.getString("limit_content_detail_desc", new Object[0]);

		String detailDesc;
		if (entry.getOption().isEnabled()) {
			// The resource text is used as a template and its "{0}" is replaced with the option
			// title; a template "limit {0}" with title "price" gives "limit price".
			detailDesc = desc.replace("{0}", entry.getOption().getTitle());
		} else {
			detailDesc = ResourceUtil.getString("close_content_limit_toggle_desc", new Object[0]);
		}
		indexView.setText("指标ID： " + entry.getValue());
		detailView.setText(detailDesc);

		/**
		 * Value 是空的时候  表示关闭的状态
		 */
		contentToggleBtn.setChecked(entry.getOption().isEnabled() && !TextUtils.isEmpty(entry.getOption().getTitle()));
		// An enabled option with an empty title shows as unchecked even though its description
		// above used the limit template; the toggle is disabled so it only reports state.
		contentToggleBtn.setEnabled(false);

		return convertView;
	}
}
