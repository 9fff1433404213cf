/*
 * View side of the card brand list: initData finds the header and list and titles the screen, and
 * the presenter then fills the list and attaches its item click listener.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.adapter.CardTypeAdapter;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;

import java.util.ArrayList;

/**
 * 卡类型
 */

public class CardTypeView extends BaseDelegate {
    RelativeLayout headBackLayout;
    TextView titleText;
    ListView cardListView;
    /**
     * Package-private so the presenter can mark the selected brand; it is created at most once.
     */
    CardTypeAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_type;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        titleText = findView(R.id.head_title);
        cardListView = findView(R.id.lv_card);
        titleText.setText(R.string.select_card_type);
    }


    void showCardTypes(ArrayList<RsQueryBrands.BrandsBean> brands) {
        // The adapter is built only on the first call; later calls attach the same adapter again
        // with its first list, ignoring the new one.
        if (adapter == null) {
            adapter = new CardTypeAdapter(getActivity(),brands);
        }
        cardListView.setAdapter(adapter);
    }

    /**
     * Relies on cardListView, which is only set in initData.
     */
    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        cardListView.setOnItemClickListener(onItemClickListener);
    }
}
