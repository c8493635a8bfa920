/*
 * Shows the phone featured-article carousel: a ViewPager fed by PhoneFeaturedArticleAdapter over
 * the featured feed, with a circle indicator. Neighbouring pages overlap through a negative page
 * margin and a zoom-out transformer. fakeDrag runs a zero-distance drag on the pager one second
 * later and redraws the indicator. It is triggered when the adapter reports an item fragment
 * created, on resume, and after a data change that resets to the first page. mIsOnResume tells the
 * data change caused by onResume apart from other changes, so only the other changes jump back to
 * page 0.
 */
package com.bravevan.news.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.Feed;
import com.bravevan.news.view.PhoneFeaturedArticleAdapter;
import com.bravevan.news.view.ZoomOutPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

public class PhoneFeaturedContent2ArticleFragment extends Fragment {

	private ViewPager mPager;
	private PhoneFeaturedArticleAdapter mAdapter;
	private CirclePageIndicator mCircleIndicator;
	/**
	 * Set in onResume just before notifyDataSetChanged. The observer is notified within that call,
	 * sees true, skips the reset and clears the flag.
	 */
	private boolean mIsOnResume = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.phone_featured_article_section,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {

			mPager = (ViewPager) getView().findViewById(
					R.id.phone_featured_article_view_pager);

			View mParentLayout = getView().findViewById(
					R.id.article_section);
			mParentLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.light_grey));

			Feed featuredFeed = AdvanceNews.getInstance().getFeaturedFeed(false);

			// The callback passed here runs fakeDrag each time the adapter reports that an item
			// fragment was created.
			mAdapter = new PhoneFeaturedArticleAdapter(featuredFeed,
					getChildFragmentManager(),
					false,
					new PhoneFeaturedArticleAdapter.ItemFragmentCreatedListener() {
						@Override
						public void run() {
							fakeDrag();
						}

					});
			mPager.setAdapter(mAdapter);

			mCircleIndicator = (CirclePageIndicator) getView().findViewById(
					R.id.article_indicator);
			mPager.setAdapter(mAdapter);
			// Keeps up to three pages on each side of the current one alive.
			mPager.setOffscreenPageLimit(3);
			
			// The margin is 1.2 times the dimension, then negated so that pages overlap; a 20 px
			// dimension gives 24 and a page margin of -24.
			int mPageMargin = (int) (getResources().getDimension(
					R.dimen.article_carousel_margin) * 1.2);
			mPager.setPageMargin(-mPageMargin);
			mPager.setPageTransformer(false, new ZoomOutPageTransformer());
									
			mCircleIndicator.setViewPager(mPager);
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					
					// Resets to the first page only when not already there, when the change did
					// not come from onResume, and when there is at least one page.
					if (mPager.getCurrentItem() != 0 && (!mIsOnResume) && mAdapter.getCount() > 0) {
						// The jump waits 500 ms. An IllegalStateException thrown by the pager at
						// that point is caught and ignored.
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {
								try{
									mPager.setCurrentItem(0);
									fakeDrag();
								}catch(IllegalStateException e){									
								}
							}							
						}, 500);
					}
					
					mIsOnResume = false;					
				}
			});
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		mIsOnResume = true;
		
		if (mAdapter != null){
			mAdapter.notifyDataSetChanged();
			fakeDrag();
		}
	}
	

	/**
	 * Posted 1000 ms later on a Handler for the calling thread's looper. beginFakeDrag returns
	 * false while a real drag is in progress, in which case nothing is dragged; a drag by 0 px
	 * runs the pager's drag and settle steps without changing the page.
	 */
	public void fakeDrag() {
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				try {
					if (mPager != null
							&& mPager.beginFakeDrag()) {
						if (mPager.isFakeDragging()) {
							mPager.fakeDragBy(0);
							mPager.endFakeDrag();
						}
					}

					if (mCircleIndicator != null) {
						mCircleIndicator.invalidate();
					}
				} catch (IndexOutOfBoundsException e) {
				}
			}
		}, 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mAdapter stays null when onActivityCreated found no view, so unregistering is skipped in
		// that case.
		if (mAdapter != null) {
			mAdapter.unregisterListeners();
		}
	}
}
