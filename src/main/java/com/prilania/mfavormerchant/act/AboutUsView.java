/*
 * Inflates the about-us layout and looks up its views. It shows the experience badge for
 * experience-login sessions, then fills in the version label and the header title.
 */
package com.prilania.mfavormerchant.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.UserSession;

/**
 * Delegate for the about-us screen; its view fields are null until the host calls initData.
 */
public class AboutUsView extends BaseDelegate
{
    private TextView tvAppVersion;//app版本号
    private ImageView ivExperience;//体验站标识
    private TextView  tvTestSite;//体验站
    private TextView  headTitle;//头部标题
    private RelativeLayout headBackLayout;//头部返回按钮

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData()
    {
        super.initData();
        ivExperience = findView(R.id.iv_exprence);
        tvTestSite = findView(R.id.tv_test_site);
        tvAppVersion = findView(R.id.tv_app_version);
        headBackLayout = findView(R.id.head_back_relative);
        headTitle = findView(R.id.head_title);

        // The badge is only ever made visible here; for other sessions it keeps whatever
        // visibility the layout gives it.
        if(UserSession.getInstance().isExperienceLogin(getActivity()))
        {
            ivExperience.setVisibility(View.VISIBLE);
        }

		tvAppVersion.setText("V1.1.0");
		headTitle.setText("关于我们");
    }
}
