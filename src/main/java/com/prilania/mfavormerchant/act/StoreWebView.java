/*
 * Hosts store web pages in a pull-to-refresh WebView. loadUrl first copies the session cookie into
 * the WebView cookie store for that URL, then loads it. Each page start records the URL and shows
 * a loading dialog, and each page finish ends the refresh and hides the dialog, so pulling down
 * reloads the last page that started. Links inside the page never load in place: beauty-scheme
 * links are handled by shouldOverrideUrl, and any other link opens in WebViewActivity with the
 * store id appended.
 */
package com.prilania.mfavormerchant.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class StoreWebView extends BaseDelegate
{
	WebView webView;

	private SmartRefreshLayout refreshLayout;
	private LoadingDialog pageLoadingDialog;
	/**
	 * URL of the most recently started load; pull-to-refresh reloads it, and it stays null until
	 * the first page starts.
	 */
	private String currentUrl;



	@Override
	public int getLayoutId ()
	{
		return R.layout.fragment_webview;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initData ()
	{
		super.initData();
		webView=findView(R.id.wv_common);
		refreshLayout=findView(R.id.srfl_webview);
		// A dialog without a title that outside taps cannot dismiss; onPageStarted shows it and
		// onPageFinished hides it.
		pageLoadingDialog=new LoadingDialog(getActivity());
		pageLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pageLoadingDialog.setCanceledOnTouchOutside(false);
		WebSettings settings=webView.getSettings();
		String userAgent = settings.getUserAgentString();
		settings.setJavaScriptEnabled(true);//设置JS
		settings.setDefaultTextEncodingName("UTF-8");//设置编码
		// DOM storage is turned on here, which WebPageView does not do.
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Joined with a slash, so a stock agent "X" becomes "X/beautyApp/1.0.0".
		settings.setUserAgentString(userAgent + "/beautyApp/1.0.0");
		refreshLayout.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh (RefreshLayout refreshLayout)
			{
				// Goes through loadUrl so the session cookie is set again before the reload.
				loadUrl(currentUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
				super.onReceivedTouchIconUrl(view, url, precomposed);
			}
		});
		webView.setWebViewClient(new WebViewClient()
		{

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading (WebView view,WebResourceRequest request)
			{
				if(!shouldOverrideUrl(request.getUrl().toString()))
				{
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", request.getUrl().toString()+(request.getUrl().toString().contains("?")?"&":"?")+"storeId="+ UserSession.getInstance().getStoreId());
					getActivity().startActivity(intent);
				}

				return true;
			}

			@Override
			public void onLoadResource (WebView view,String url)
			{
				super.onLoadResource(view,url);
			}

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest (WebView view,WebResourceRequest request)
			{
				return super.shouldInterceptRequest(view,request);
			}

			@Override
			public boolean shouldOverrideUrlLoading (WebView view,String url)
			{
				if(!shouldOverrideUrl(url))
				{
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", url+(url.contains("?")?"&":"?")+"storeId="+UserSession.getInstance().getStoreId());
					getActivity().startActivity(intent);
				}

				return true;
			}

			@Override
			public void onPageStarted (WebView view,String url,Bitmap favicon)
			{
				super.onPageStarted(view,url,favicon);
				// Records every started load, including ones that did not come through loadUrl.
				currentUrl=url;
				pageLoadingDialog.show();
			}

			@Override
			public void onPageFinished (WebView view,String url)
			{
				super.onPageFinished(view,url);
				// Ends the pull-to-refresh spinner whether or not the load came from a pull.
				refreshLayout.finishRefresh();
				pageLoadingDialog.dismiss();
			}

			@Override
			public void onReceivedSslError (WebView view,SslErrorHandler handler,SslError error)
			{
				super.onReceivedSslError(view,handler,error);
			}

			@Override
			public void onReceivedError (WebView view,int errorCode,String description,String failingUrl)
			{
				super.onReceivedError(view,errorCode,description,failingUrl);
			}

			@Override
			public void onReceivedError (WebView view,WebResourceRequest request,WebResourceError error)
			{
				super.onReceivedError(view,request,error);
			}

			@Override
			public void onReceivedHttpError (WebView view,WebResourceRequest request,WebResourceResponse errorResponse)
			{
				super.onReceivedHttpError(view,request,errorResponse);
			}
		});

	}

	protected void loadUrl(String url)
	{
		syncCookies(getActivity(),url);
		webView.loadUrl(url);
	}

	/**
	 * Sets the session cookie for url and persists it: below Lollipop through
	 * CookieSyncManager.sync, otherwise through CookieManager.flush. createInstance comes first
	 * because CookieSyncManager.getInstance needs an instance to exist on the older path.
	 */
	public void syncCookies (Context context,String url)
	{
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url,UserSession.getInstance().getCookie(getActivity()));
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
		{
			CookieSyncManager.getInstance().sync();
		}
		else
		{
			CookieManager.getInstance().flush();
		}
	}

	protected boolean shouldOverrideUrl (String url)
	{
		boolean	override=true;
		if( url.startsWith("beauty://home") )
		{
			Intent	intent=new Intent(getActivity(),MainActivity.class);
			getActivity().startActivity(intent);
		}
		else if( url.startsWith("beauty://login"))
		{
			Intent	intent=new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
		}
		else if( url.startsWith("beauty://back"))
		{
			override=true;
		}
		else if( url.startsWith("beauty://hideTab"))
		{
			override=true;
		}
		else if( url.startsWith("beauty://showTab"))
		{
			override=true;
		}
		else
		{
			override=false;
		}


		return override;
	}

}
