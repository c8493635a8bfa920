/*
 * Shows the phone featured-video carousel: a NewsViewPager fed by PhoneFeaturedVideoAdapter over
 * the featured feed, with a circle indicator. When the selected page changes, the fragment at the
 * previously selected position is told to stop its video. When the adapter's data changes, the
 * indicator is redrawn and the pager returns to the first page after 200 ms.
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
import com.bravevan.news.view.NewsViewPager;
import com.bravevan.news.view.PhoneFeaturedVideoAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class PhoneFeaturedVideoFragment extends Fragment {

	/**
	 * Position selected before the latest page change; it starts at the pager's current item and
	 * is updated after each selection.
	 */
	private int mPrePosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.phone_featured_video_section,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {

			final NewsViewPager pager = (NewsViewPager) getView().findViewById(
					R.id.phone_featured_video_view_pager);
			Feed featuredFeed = AdvanceNews.getInstance().getFeaturedFeed(false);
			final PhoneFeaturedVideoAdapter adapter = new PhoneFeaturedVideoAdapter(
					featuredFeed, getChildFragmentManager(), false);
			pager.setAdapter(adapter);
			
			final CirclePageIndicator circleIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
			circleIndicator.setViewPager(pager);
			
			mPrePosition = pager.getCurrentItem();
			// The listener goes on the indicator because CirclePageIndicator makes itself the
			// pager's page-change listener in setViewPager and forwards the events on.
			circleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// instantiateItem fetches the fragment at the old position, and the cast
					// assumes every page is a FeaturedVideoItemFragment. Swiping from 0 to 1 stops
					// the video on page 0 and sets mPrePosition to 1.
					FeaturedVideoItemFragment prevFrag = (FeaturedVideoItemFragment)adapter.instantiateItem(pager, mPrePosition);
					if( prevFrag != null )
						prevFrag.stopVideo();
					
					mPrePosition = position;
				}			
			});
			
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
			    public void onChanged() {
					super.onChanged();
					circleIndicator.invalidate();
					
					// The jump to page 0 happens only when the adapter has pages, and waits 200
					// ms.
					if (pager != null && pager.getAdapter().getCount() > 0){
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								pager.setCurrentItem(0);
							}					
						}, 200);
					}
				}
			});			
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pager is looked up again from the view, because it is only a local in
		// onActivityCreated.
		ViewPager pager = (ViewPager) getView().findViewById(R.id.phone_featured_video_view_pager);
		if (pager.getAdapter() != null) {
			((PhoneFeaturedVideoAdapter) pager.getAdapter()).unregisterListeners();
		}
	}
}
