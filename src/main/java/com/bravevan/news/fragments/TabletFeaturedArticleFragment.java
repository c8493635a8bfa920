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
import com.bravevan.news.view.TabletFeaturedArticleAdapter;
import com.bravevan.news.view.ZoomOutPageTransformer;

/**
 * The {@link Fragment} that contains the carousel of images at the top
 * of the featured view
 */
public class TabletFeaturedArticleFragment extends Fragment {

	/**
	 * Assigned once the activity exists; fakeDrag and both observers dereference it, so they must
	 * not run before onActivityCreated.
	 */
	private ViewPager mPager;
	TabletFeaturedArticleAdapter mAdapter;
	/**
	 * Set in onResume before its own notifyDataSetChanged so the onChanged that follows does not
	 * jump back to the first item; onChanged clears it again.
	 */
	private boolean mIsOnResume = false;

	/** Provide the layout
	 * 
	 * @param layoutInflater
	 * @param viewGroup
	 * @param bundle
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(R.layout.tablet_featured_article_section, viewGroup, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {
			mPager = (ViewPager) getView().findViewById(R.id.tablet_featured_article_view_pager);
			Feed articlesFeaturedFeed = AdvanceNews.getInstance().getFeaturedFeed(true);

			// Each time the adapter reports an item fragment as created, the pager gets a fake
			// drag so the current page snaps into place.
			mAdapter = new TabletFeaturedArticleAdapter(articlesFeaturedFeed, getChildFragmentManager(), true,
					new TabletFeaturedArticleAdapter.ItemFragmentCreatedListener() {

						@Override
						public void run() {
							fakeDrag();
						}
					});

			mPager.setAdapter(mAdapter);
			// Keeps three pages on each side of the current one alive, so neighbours stay drawn
			// while they overlap.
			mPager.setOffscreenPageLimit(3);
			// Twice the carousel margin, made negative so neighbouring pages overlap the current
			// one: a 10px dimension gives a page margin of -20.
			int margin = (int) ((getResources().getDimension(R.dimen.article_carousel_margin) * 2) * -1);
			mPager.setPageMargin(margin);
			mPager.setPageTransformer(false,
					new ZoomOutPageTransformer());

			// When the data (ie. images, etc) has loaded and been inserted into
			// the
			// ViewPager, the current item doesn't have a snap to it.
			// Give it a drag/snap in and out so that it just drags a tiny bit
			// but snaps back in place.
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
								// An IllegalStateException here is ignored and that reset is
								// skipped.
								try {
									mPager.setCurrentItem(0);
									fakeDrag();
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
		mIsOnResume = true;
		if (getView() != null) {
			// Pushes the current model into the visible page before refreshing, then snaps it back
			// into place.
			if (mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() > 0) {
				FeaturedFragment currentFragment = ((TabletFeaturedArticleAdapter) mPager.getAdapter()).getFragment(mPager.getCurrentItem());
				if (currentFragment != null) {
					currentFragment.setModel(mAdapter.getArticleModel(mPager.getCurrentItem()));
				}
				mAdapter.notifyDataSetChanged();
				fakeDrag();
			}
		}
	}

	/**
	 * Posted 1 ms later so the drag runs after the current layout pass.
	 */
	public void fakeDrag() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// beginFakeDrag returns false while the user is dragging, so nothing happens
					// then. A zero-distance drag moves nothing, but ending it makes the pager
					// settle on its nearest page.
					if (mPager.beginFakeDrag() && mPager.isFakeDragging()) {
						mPager.fakeDragBy(0f);
						mPager.endFakeDrag();
					}
				} catch (IndexOutOfBoundsException e) {
				}
			}
		}, 1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAdapter != null) {
			mAdapter.unregisterListeners();
		}
	}
}
