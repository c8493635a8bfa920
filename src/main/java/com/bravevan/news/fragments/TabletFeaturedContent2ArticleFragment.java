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
import com.bravevan.news.view.TabletFeaturedContent2ArticleAdapter;

/**
 * The {@link Fragment} that contains the carousel of images and text at the top
 * of the featuredcontent2 view
 */
public class TabletFeaturedContent2ArticleFragment extends Fragment {
	/**
	 * Assigned once the activity exists; the observer dereferences it, so it must not run before
	 * onActivityCreated.
	 */
	ViewPager mPager;
	TabletFeaturedContent2ArticleAdapter mAdapter;
	/**
	 * Set in onResume before notifyDataSetChanged so that refresh does not send the pager back to
	 * the first item; onChanged clears it.
	 */
	private boolean mIsOnResume = false;

	/** 
	 * @param layoutInflater 
	 * @param viewGroup 
	 * @param bundle 
	 * @return the inflated view 
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

		// The layout's own root is returned; the fragment manager attaches it to viewGroup.
		return layoutInflater.inflate(R.layout.tablet_featured_video_section, viewGroup, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {
			mPager = (ViewPager) getView().findViewById(R.id.tablet_featured_video_view_pager);
			// false selects the non-featured feed; the featured fragment passes true.
			Feed articlesFeaturedFeed = AdvanceNews.getInstance().getFeaturedFeed(false);

			mAdapter = new TabletFeaturedContent2ArticleAdapter(articlesFeaturedFeed, getChildFragmentManager(), false);

			mPager.setAdapter(mAdapter);

			// When the data has changed and the pager is not on the first
			// item, move it back to the first item shortly afterwards.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					// Resets only when the pager is off the first item, the change did not come
					// from onResume, and there is at least one page.
					if (mPager.getCurrentItem() != 0 && !mIsOnResume && mAdapter.getCount() > 0) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									mPager.setCurrentItem(0);
								} catch (IllegalStateException e) {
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
	public void onResume() {
		super.onResume();
		// Must come before notifyDataSetChanged; the observer reads it synchronously from that
		// call.
		mIsOnResume = true;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAdapter != null) {
			mAdapter.unregisterListeners();
		}
	}
}
