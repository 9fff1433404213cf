/*
 * Shows the registration agreement page in a WebView with JavaScript on, UTF-8 as the default text
 * encoding and the app tag appended to the user agent.
 */
package com.prilania.mfavormerchant.act;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;

public class AgreementView extends BaseDelegate
{
	WebView	webView;
	TextView	titleText;
	RelativeLayout	headBackLayout;
	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_agereemet;
	}

	@Override
	public void initData ()
	{
		super.initData();
		headBackLayout=findView(R.id.head_back_relative);
		titleText=findView(R.id.head_title);
		webView=findView(R.id.agreement_webview);
		titleText.setText("注册协议");
		WebSettings	webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置JS
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String userAgent = webSettings.getUserAgentString();
		// The tag is joined with no separator, so the stock string runs straight into
		// "beautyApp/1.0.0".
		webSettings.setUserAgentString(userAgent + "beautyApp/1.0.0");
		webView.loadUrl("https://merchant-test.example/public/assets/static/privacy.html");

	}
}
