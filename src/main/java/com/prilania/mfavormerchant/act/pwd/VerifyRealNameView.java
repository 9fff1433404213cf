/*
 * Delegate for the identity-check layout. It finds its views, titles the header, shows
 * AppFlags.realName as the holder name when one is stored, and binds the next button to the ID
 * number input. IdCertFragment reads idNumInput directly when submitting.
 */
package com.prilania.mfavormerchant.act.pwd;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.settings.AppFlags;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.widget.EdiTextWithDel;

public class VerifyRealNameView extends BaseDelegate {

    RelativeLayout headBackLayout;
    TextView headTitleText;
    TextView holderNameText;
    EdiTextWithDel idNumInput;
    Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_verify_real_name;
    }

    @Override
    public void initData() {
        super.initData();
        headBackLayout = findView(R.id.head_back_relative);
        headTitleText = findView(R.id.head_title);
        holderNameText = findView(R.id.tv_holder_name);
        idNumInput = findView(R.id.et_id_num);
        nextButton = findView(R.id.btn_next);

        headTitleText.setText("身份验证");
        //设置持卡人名字
        if (AppFlags.realName != null) {
            holderNameText.setText(AppFlags.realName);
        }

        new InputButtonBinder(getActivity(), nextButton, idNumInput);
    }
}
