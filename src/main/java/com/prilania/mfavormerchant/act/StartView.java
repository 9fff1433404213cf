/*
 * Plays the start-screen GIF in a GifImageView and lets the host register a listener for that
 * GIF's animation events.
 */
package com.prilania.mfavormerchant.act;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StartView extends BaseDelegate
{
	GifDrawable	gifDrawable;
	GifImageView	gifView;
	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_start;
	}

	@Override
	public void initData ()
	{
		super.initData();
		gifView=findView(R.id.giv_start);
		try
		{
			// If decoding fails the exception is only printed, gifDrawable stays null and the view
			// is given no image.
			gifDrawable=new GifDrawable(getActivity().getResources(),R.mipmap.start);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		gifView.setImageDrawable(gifDrawable);
	}

	/**
	 * Must run after initData, which is what creates gifDrawable.
	 */
	void addAnimationListener(AnimationListener listener)
	{
		gifDrawable.addAnimationListener(listener);
	}
}
