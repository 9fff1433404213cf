/*
 * Builds a swipeable guide with one GIF page per entry in GUIDE_IMAGES and a row of checkbox dots.
 * buildPages creates the pages and dots in parallel by index, and the pager adapter serves those
 * prebuilt pages. A page listener keeps exactly one dot checked and shows the start button only on
 * the last page. The host calls goNext to open the login screen.
 */
package com.prilania.mfavormerchant.act;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.base.BaseDelegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WelcomeGuideView extends BaseDelegate
{
	ViewPager viewPager;
	/**
	 * One dot per guide image, indexed like pages.
	 */
	CheckBox[]  dots;
	LinearLayout indicatorLayout;

	/**
	 * The order here is the page order; the array length sets the page count and the index of the
	 * last page.
	 */
	private static final int[] GUIDE_IMAGES=
			{
	            R.mipmap.welcome1,
					R.mipmap.welcome2,
					R.mipmap.welcome3
			};

	private GuidePagerAdapter adapter;

	private LinearLayout btnLayout;

	private List<View>                    pages;
	private List<GifImageView>            gifViews;
	/**
	 * Holds only the drawables that decoded, so after a failure its indices no longer line up with
	 * pages.
	 */
	private List<GifDrawable> gifDrawables;
	@Override
	public int getLayoutId ()
	{
		return R.layout.activity_welcome;
	}

	@Override
	public void initData ()
	{
		super.initData();

		viewPager=findView(R.id.vp_welcome);
		indicatorLayout=findView(R.id.ll_indicator);
		btnLayout=findView(R.id.ll_btn_layout);
		buildPages();
		adapter=new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled (int position,float positionOffset,int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected (int position)
			{
				// Hidden first and shown again only on the last page; with three images that is
				// position 2.
				btnLayout.setVisibility(View.GONE);
				if( position == GUIDE_IMAGES.length-1 )
				{
					btnLayout.setVisibility(View.VISIBLE);
				}
				setCurrentIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged (int state)
			{

			}
		});

	}

	/**
	 * Runs once from initData; a second call would add another row of dots, because
	 * indicatorLayout is never cleared.
	 */
	void buildPages ()
	{

		pages=new ArrayList<>();
		gifDrawables=new ArrayList<>();
		dots=new CheckBox[GUIDE_IMAGES.length];
		gifViews = new ArrayList<>();
		for(int i=0; i < GUIDE_IMAGES.length; i++)
		{
			RelativeLayout layout=new RelativeLayout(getActivity());
			// If decoding fails the exception is printed and the page still gets a GifImageView,
			// only with a null drawable.
			GifDrawable	gifDrawable=null;
			try
			{
				gifDrawable=new GifDrawable(getActivity().getResources(),GUIDE_IMAGES[i]);
				gifDrawables.add(gifDrawable);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			GifImageView	view = new GifImageView(getActivity());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageDrawable(gifDrawable);
			layout.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

			pages.add(layout);
			gifViews.add(view);

			dots[i]=new CheckBox(getActivity());
			dots[i].setButtonDrawable(R.drawable.welcome_dot_selector);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The 10 px right padding spaces the dots apart.
			dots[i].setPadding(0,0,10,0);
			// The first dot starts checked to match the pager's initial page 0.
			if( i == 0 )
			{
				dots[i].setChecked(true);
			}
			dots[i].setLayoutParams(params);
			indicatorLayout.addView(dots[i]);
		}
	}

	void goNext ()
	{
		getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
	}

	/**
	 * Unchecks every dot, then checks the one at current, which must lie in 0 to dots.length-1.
	 */
	void setCurrentIndicator (int current)
	{
		for(int i=0; i < dots.length; i++)
		{
			dots[i].setChecked(false);
		}
		dots[current].setChecked(true);
	}



	/**
	 * Serves the prebuilt page views instead of inflating new ones. Each page is added to the
	 * container on instantiate and removed on destroy. The view itself is the key object, so
	 * isViewFromObject compares by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount ()
		{
			return pages.size();
		}

		@Override
		public boolean isViewFromObject (View view,Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem (ViewGroup container,int position,Object object)
		{

			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem (ViewGroup container,int position)
		{
			container.addView(pages.get(position));
			return pages.get(position);
		}
	}
}
