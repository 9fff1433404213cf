/*
 * Lists the stores offered in the home screen's store switcher, showing each store's name and a
 * check box that mirrors whether that store is the selected one.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.core.model.UserInfo;

import java.util.List;

public class StoreListAdapter extends BaseListAdapter<UserInfo> {

    public StoreListAdapter(Context context, List<UserInfo> stores){
        super(context);
        setData(stores);
    }


    @Override
    public int getCount() {
        // A null store list counts as zero rows.
        return items == null? 0: items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){

            convertView = inflater.inflate(R.layout.home_store_list_item, parent, false);

        }

        TextView storeName = ViewHolder.findView(convertView, R.id.tv_store_name);
        CheckBox chkSelected = ViewHolder.findView(convertView, R.id.chk_select);

        UserInfo user = getItem(position);

        storeName.setText(user.getStoreName());
        // Set on every bind, so a reused row never keeps the previous store's check state.
        chkSelected.setChecked(user.isSelected());

        return convertView;
    }
}
