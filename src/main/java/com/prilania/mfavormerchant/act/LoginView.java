/*
 * Builds the phone-and-code login screen. It prefills the last saved login phone, starts a slow
 * sideways pan of the background image and turns part of the tip text into a link to the agreement
 * screen. It then hands the login button and both inputs to InputButtonBinder. The view fields are
 * package-private and stay null until initData runs.
 */
package com.prilania.mfavormerchant.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;
import com.prilania.mfavormerchant.core.common.InputButtonBinder;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.widget.EdiTextWithDel;

public class LoginView extends BaseDelegate
{
	EdiTextWithDel	phoneInput;
	EdiTextWithDel codeInput;
	TextView	verifyCodeButton;
	Button	loginButton;
	TextView testLoginText;
	ImageView bgImage;
	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_login;
	}

	@Override
	public void initData ()
	{

		super.initData();

		phoneInput=findView(R.id.et_phone_nm);
		codeInput=findView(R.id.et_phone_code);
		verifyCodeButton=findView(R.id.tv_get_verify_code);
		loginButton=findView(R.id.btn_login);
		TextView	agreementText=findView(R.id.tv_rgs_agre);
		testLoginText=findView(R.id.tv_test_login);
		bgImage=findView(R.id.iv_bg);
		phoneInput.setText(UserSession.getInstance().getLoginPhone(getActivity()));
		startBgAnimation();
		// The span indices below count characters of the login_tip string resource.
		SpannableStringBuilder	agreeBuilder=new SpannableStringBuilder(getActivity().getString(R.string.login_tip));
		ClickableSpan	spanClick=new ClickableSpan()
		{
			@Override
			public void onClick (View view)
			{
				getActivity().startActivity(new Intent(getActivity(),AgreementActivity.class));
			}

			@Override
			public void updateDrawState (TextPaint ds)
			{
				super.updateDrawState(ds);
				// The link is drawn in white with no underline.
				ds.setColor(ContextCompat.getColor(getActivity(),R.color.color_white));
				ds.setUnderlineText(false);
			}
		};
		// Only characters 10 to 13 of login_tip become clickable (the end index 14 is exclusive);
		// editing that string means moving these indices, and a string shorter than 14 characters
		// makes setSpan throw.
		agreeBuilder.setSpan(spanClick,10,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(agreeBuilder);
		// Without LinkMovementMethod the ClickableSpan never receives taps.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());


		// Built only for its effect on the views passed in; the instance is not kept.
		new InputButtonBinder(getActivity(),loginButton,phoneInput,codeInput);

	}

	/**
	 * Pans the background left by the amount the bitmap is wider than the screen over 80 seconds.
	 * For example, a 1600 px bitmap on a 1080 px screen moves 520 px. If the bitmap is narrower
	 * than the screen, offset is negative and the image moves right instead.
	 */
	void startBgAnimation ()
	{
		int	screenWidth=getActivity().getResources().getDisplayMetrics().widthPixels;
		Bitmap	bitmap=BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.login_bg);
		int	offset=bitmap.getWidth()-screenWidth;
		// With default settings the animation plays once and does not keep its end position.
		TranslateAnimation	animation=new TranslateAnimation(0f,-offset,0f,0f);
		animation.setDuration(80000);
		bgImage.setImageBitmap(bitmap);
		bgImage.startAnimation(animation);
		// The ImageView gets the bitmap's full width, so the part beyond the screen edge exists to
		// slide into view.
		LinearLayout.LayoutParams	layoutParams= new LinearLayout.LayoutParams(bitmap.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		bgImage.setLayoutParams(layoutParams);
	}
}
