/*
 * List screen for choosing a card brand. It shows the brands passed in the arguments. A tap marks
 * the chosen id in the adapter, hands the brand to every BindCardPresenter held by the host's
 * fragment manager, and goes back.
 */
package com.prilania.mfavormerchant.act.bindcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.model.RsQueryBrands;

import java.util.ArrayList;

public class CardTypePresenter extends DelegateFragment<CardTypeView> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<RsQueryBrands.BrandsBean> brands;
    @Override
    public void initListeners() {
        super.initListeners();
        delegate.setClickListeners(this,R.id.head_back_relative);
        delegate.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no brands in the arguments no adapter is set, so there are no rows to tap and
        // onItemClick cannot run.
        brands = getArguments().getParcelableArrayList("brands");
        if (brands != null) {
            delegate.showCardTypes(brands);
            delegate.hideKeyboard();
        }
    }

    @Override
    public Class<CardTypeView> getDelegateClass() {
        return CardTypeView.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back_relative:
                getHostActivity().goBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RsQueryBrands.BrandsBean brand = brands.get(position);
        delegate.adapter.setSelectedId(brand.getId());
        // The choice is delivered by searching the host's fragments rather than through a result
        // callback, so every BindCardPresenter found receives it.
        for (Fragment fragment : getHostActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BindCardPresenter) {
                ((BindCardPresenter)fragment).setBrand(brand);
            }
        }
        // Going back after setBrand means the previous screen already shows the new bank name.
        getHostActivity().goBack();
    }
}
