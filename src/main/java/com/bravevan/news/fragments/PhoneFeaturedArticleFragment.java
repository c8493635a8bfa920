/*
 * Phone front-page carousel of featured articles with a circle page indicator. The adapter is
 * built from the featured feed and observed. When its data changes, the pager is not on page zero
 * and the change did not come from onResume, it returns to the first page after 500 ms. onResume
 * sets mIsOnResume, refreshes the current page's model and notifies the adapter, so that onChanged
 * skips the jump and clears the flag. Delayed zero-length fake drags follow these steps and each
 * ItemFragmentCreatedListener callback.
 */
package com.bravevan.news.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.config.Feed;
import com.bravevan.news.util.AdvanceNewsViewPager;
import com.bravevan.news.view.PhoneFeaturedArticleAdapter;
import com.bravevan.news.view.ZoomOutPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * This Class represents the Featured Articles Fragments on the Front Fragment for Phone
 * 
 */

public class PhoneFeaturedArticleFragment extends Fragment {

	private AdvanceNewsViewPager mPager;
	PhoneFeaturedArticleAdapter mAdapter;
	private CirclePageIndicator mCircleIndicator;
	/**
	 * True only between onResume and the next onChanged, which marks that change as the resume
	 * refresh.
	 */
	private boolean mIsOnResume = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.phone_featured_article_section, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {
			mPager = (AdvanceNewsViewPager) getView().findViewById(R.id.phone_featured_article_view_pager);
			Feed mFeaturedNews = AdvanceNews.getInstance().getFeaturedFeed(true);
			mAdapter = new PhoneFeaturedArticleAdapter(mFeaturedNews, getChildFragmentManager(), true,
			        new PhoneFeaturedArticleAdapter.ItemFragmentCreatedListener() {

				        @Override
				        public void run() {
					        fakeDrag();
				        }
			        });
			mCircleIndicator = (CirclePageIndicator) getView().findViewById(R.id.article_indicator);

			mPager.setAdapter(mAdapter);
			mPager.setOffscreenPageLimit(3);

			// Negated 1.2 times the dimension, so pages overlap; a 50px dimension gives -60px.
			int margin = -(int) (getResources().getDimension(R.dimen.article_carousel_margin) * 1.2);
			mPager.setPageMargin(margin);
			mPager.setPageTransformer(false, new ZoomOutPageTransformer());
			mCircleIndicator.setViewPager(mPager);
			mAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					super.onChanged();
					// Jumps back only for a non-empty feed when the pager has moved off page zero
					// and the change is not the resume refresh.
					if (mPager.getCurrentItem() != 0 && !mIsOnResume && mAdapter.getCount() > 0) {
						Handler customHandler = new Handler();
						customHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									mPager.setCurrentItem(0);
									fakeDrag();
								} catch (IllegalStateException e) {
									return;
								}
							}
						}, 500);
					}

					// Cleared on every change, so only the first onChanged after a resume is
					// skipped.
					mIsOnResume = false;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mIsOnResume = true;

		// Needs the view, pager, adapter and at least one page before touching the current item.
		if (getView() != null && mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0) {
			PhoneFeaturedArticleAdapter adapter = (PhoneFeaturedArticleAdapter) mPager.getAdapter();
			// The fragment for the current page may not exist yet, in which case only the adapter
			// is notified.
			FeaturedFragment item = adapter.getFragment(mPager.getCurrentItem());

			if (item != null) {
				item.setModel(mAdapter.getArticleModel(mPager.getCurrentItem()));
			}

			// notifyDataSetChanged calls onChanged at once, while mIsOnResume is still true.
			mAdapter.notifyDataSetChanged();
			fakeDrag();
		}
	}

	/**
	 * This method implements the fake drag picture carousel
	 */
	public void fakeDrag() {
		Handler delayFake = new Handler();
		delayFake.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// beginFakeDrag returns false during a user drag, so the zero-pixel nudge is
					// skipped then; it makes the pager re-run its scroll pass without moving.
					if (mPager.beginFakeDrag() && mPager.isFakeDragging()) {
						mPager.fakeDragBy(0);
						mPager.endFakeDrag();
					}

					if (mCircleIndicator != null) {
						mCircleIndicator.invalidate();
					}
				} catch (IndexOutOfBoundsException e) {
					return;
				}
			}
		}, 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter may be null if onActivityCreated found no view.
		if (mAdapter != null) {
			mAdapter.unregisterListeners();
		}
	}
}
