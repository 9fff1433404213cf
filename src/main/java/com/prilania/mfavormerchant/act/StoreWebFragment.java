/*
 * Fragment hosting a StoreWebView. On creation it loads the URL passed in its arguments with the
 * current store id as a query parameter. When an item event with id 1000 arrives, it loads the
 * same URL again with the new store id.
 */
package com.prilania.mfavormerchant.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilania.mfavormerchant.base.DelegateFragment;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.event.ItemEvent;
import com.prilania.mfavormerchant.core.model.ChangeStoreData;

public class StoreWebFragment extends DelegateFragment<StoreWebView>
{
	private String url;

	@Override
	public void initListeners()
	{
		super.initListeners();
	}


	@Override
	public Class<StoreWebView> getDelegateClass()
	{
		return StoreWebView.class;
	}


	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
		// The arguments must carry ApiConfig.keyUrl; the base URL is kept so that store switches
		// can rebuild the address.
		url=this.getArguments().getString(ApiConfig.keyUrl);
		delegate.loadUrl(url+"?storeId="+UserSession.getInstance().getStoreId());
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onRefresh(ItemEvent event)
	{
		super.onRefresh(event);
		//切换门店
		if(1000 == event.getEventId() )
		{
			ChangeStoreData data= (ChangeStoreData)event.getData();
			delegate.loadUrl(url+"?storeId="+data.getStoreId());
		}
	}
}
