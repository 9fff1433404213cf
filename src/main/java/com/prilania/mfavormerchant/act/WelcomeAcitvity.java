/*
 * First-run guide activity. It shows WelcomeGuideView, and when the start button layout is tapped
 * it records that first use is over, opens the login screen through the delegate and finishes
 * itself.
 */
package com.prilania.mfavormerchant.act;

import android.view.View;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.UserSession;

public class WelcomeAcitvity extends DelegateActivity<WelcomeGuideView> implements View.OnClickListener
{
	@Override
	public void initListeners()
	{
		super.initListeners();
		delegate.setClickListeners(this,R.id.ll_btn_layout);
	}

	@Override
	public Class<WelcomeGuideView>getDelegateClass()
	{
		return WelcomeGuideView.class;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		    case R.id.ll_btn_layout:
			    // Stored before leaving, so the session no longer reports first use.
			    UserSession.getInstance().setFirstUse(this,false);
			    delegate.goNext();
			    // finish comes after goNext has started the login activity, so the guide does not
			    // stay on the back stack.
			    finish();
			    break;
		}
	}
}
