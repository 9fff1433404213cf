/*
 * Holds the real-name screen's views from activity_realname, which RealNameActivity reads
 * directly. The fields stay null until initData has run, so callers depend on the delegate being
 * initialised first.
 */
package com.prilania.mfavormerchant.act.realname;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.widget.EdiTextWithDel;

public class RealNameView extends BaseDelegate{

    RelativeLayout headBackLayout;
    TextView titleView;
    EdiTextWithDel realNameInput;
    EdiTextWithDel idNumInput;
    Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_realname;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        titleView = findView(R.id.head_title);
        realNameInput = findView(R.id.et_real_name);
        idNumInput = findView(R.id.et_id_num);
        submitButton = findView(R.id.btn_real_name);

        titleView.setText(getActivity().getText(R.string.real_name_title));

        // The binder is constructed with the submit button and both inputs and is not stored;
        // whatever coupling it sets up lives inside InputButtonBinder.
        new InputButtonBinder(getActivity(), submitButton, realNameInput, idNumInput);

    }
}
