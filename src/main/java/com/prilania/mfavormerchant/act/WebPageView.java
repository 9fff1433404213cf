/*
 * Full-screen WebView page that shows a loading dialog while each page loads and intercepts
 * beauty-scheme app links. Unlike StoreWebView, ordinary links load in place, because
 * shouldOverrideUrl returns false for them. loadUrl sets the session cookie for a URL before
 * loading it.
 */
package com.prilania.mfavormerchant.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.main.MainActivity;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.LoadingDialog;

public class WebPageView extends BaseDelegate
{
	WebView webView;
	private LoadingDialog pageLoadingDialog;
	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_webview;
	}

	@Override
	public void initData ()
	{
		super.initData();
		webView=findView(R.id.wv_common);

		// Same dialog setup as StoreWebView: no title, and outside taps do not dismiss it.
		pageLoadingDialog=new LoadingDialog(getActivity());
		pageLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pageLoadingDialog.setCanceledOnTouchOutside(false);

		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);//设置JS
		settings.setDefaultTextEncodingName("UTF-8");//设置编码
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String userAgent=settings.getUserAgentString();
		// No separator before the tag, unlike the "/" StoreWebView adds.
		settings.setUserAgentString(userAgent + "beautyApp/1.0.0");

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading (WebView view,WebResourceRequest request)
			{
				// On API 22 and above the request URL goes through shouldOverrideUrl; below that,
				// the default WebViewClient handling applies.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
				{
					return shouldOverrideUrl(request.getUrl().toString());
				}
				else
				{
					return super.shouldOverrideUrlLoading(view,request);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading (WebView view,String url)
			{
				return shouldOverrideUrl(url);
			}

			@Override
			public void onPageStarted (WebView view,String url,Bitmap favicon)
			{
				super.onPageStarted(view,url,favicon);
				pageLoadingDialog.show();
			}

			@Override
			public void onPageFinished (WebView view,String url)
			{
				super.onPageFinished(view,url);
				pageLoadingDialog.dismiss();
			}

			@Override
			public void onReceivedSslError (WebView view,SslErrorHandler handler,SslError error)
			{
				super.onReceivedSslError(view,handler,error);
			}

			@Override
			public void onReceivedError (WebView view,WebResourceRequest request,WebResourceError error)
			{
				super.onReceivedError(view,request,error);
			}
		});
	}

	/**
	 * Sets the cookie for the URL before loading, so the page's first request carries the session.
	 */
	protected void loadUrl(String url)
	{
		syncCookies(getActivity(),url);
		webView.loadUrl(url);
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
			getActivity().finish();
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

	/**
	 * Writes the session cookie for url, then persists it with sync below Lollipop and flush from
	 * Lollipop on.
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
}
