/*
 * Binds the main activity layout and attaches the listener MainActivity passes to the main tab
 * radio group, which then receives every change of the selected tab.
 */
package com.prilania.mfavormerchant.act.main;

import android.widget.RadioGroup;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;

public class MainView extends BaseDelegate {

    RadioGroup tabGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        super.initData();
        tabGroup = findView(R.id.main_tab_group);
    }

    public void setTabListener(RadioGroup.OnCheckedChangeListener listener, int... ids) {
        RadioGroup group = findView(R.id.main_tab_group);
        group.setOnCheckedChangeListener(listener);
    }
}
