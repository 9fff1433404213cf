/*
 * Lists card brands with their bank name and icon, and shows a check mark on the brand whose id
 * equals the chosen id. The chosen id is kept in the adapter and set from outside. Each row
 * compares its item's id with it when the row is bound.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.core.common.BankIconLoader;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;

import java.util.ArrayList;

public class CardTypeAdapter extends BaseListAdapter{

    /**
     * Starts at -1, so no brand is marked until setSelectedId is called with a matching id, unless
     * a brand itself has id -1.
     */
    private int selectedId = -1;

    public CardTypeAdapter(Context context, ArrayList<RsQueryBrands.BrandsBean> lists) {
        super(context);
        this.setData(lists);
    }


    @Override
    public int getCount() {
        return items == null? 0: items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.card_type_item, null);
        }

        TextView tvName = ViewHolder.findView(convertView, R.id.tv_select_card_name);
        ImageView cardIcon = ViewHolder.findView(convertView, R.id.iv_select_card_icon);
        ImageView cardSelected = ViewHolder.findView(convertView, R.id.iv_card_selected);

        // The adapter extends the raw base type, so items come back untyped and are cast here;
        // every element passed in must be a BrandsBean.
        RsQueryBrands.BrandsBean item = (RsQueryBrands.BrandsBean) getItem(position);

        if (item.getId() == selectedId){
            cardSelected.setVisibility(View.VISIBLE);
        } else {
            cardSelected.setVisibility(View.GONE);
        }

        tvName.setText(item.getBankName());
        BankIconLoader.setBankIcon(context, cardIcon, item.getBankCode());
        return convertView;
    }

    /**
     * Only stores the id; rows show the new mark once they are bound again.
     */
    public void setSelectedId(int id){

        selectedId = id;

    }

}
