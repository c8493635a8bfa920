/*
 * Extends the phone featured-video pager for tablets, using narrower pages and letting only one
 * video play: when a fragment reports activation, every other stored fragment is stopped.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.config.Feed;
import com.bravevan.news.fragments.FeaturedVideoItemFragment;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.util.OnFeaturedVideoActivatedListener;

public class TabletFeaturedVideoAdapter extends PhoneFeaturedVideoAdapter {

	public TabletFeaturedVideoAdapter(Feed feed, FragmentManager fm, boolean isFC1) {
		super(feed, fm, isFC1);
	}

	@Override
	protected FeaturedVideoItemFragment createFragment(int position, ArticleModel item, boolean isFC1) {
		FeaturedVideoItemFragment itemFragment = super.createFragment(position, item, isFC1);
		// Every created fragment reports back here, so handleVideoNotification sees each
		// activation.
		itemFragment.setOnVideoActivatedListener(new OnFeaturedVideoActivatedListener() {
			
			@Override
			public void notifyVideoActivated(FeaturedVideoItemFragment fragemnt) {
				handleVideoNotification(fragemnt);
			}
		});
		return itemFragment;
	}

	@Override
	public float getPageWidth(int position) {
		// 0.334 fits three pages in landscape; 0.45 fits two in portrait with part of a third.
		if(AdvanceNewsApplication.getInstance().isLandscape()) {
    		return 0.334f;
    	} else {
    		return 0.45f;
    	}
	}

	public void handleVideoNotification(FeaturedVideoItemFragment fragment) {
		// Walks all fragments held in mFragmentReferenceMap by index, from 0 to size()-1.
		for(int i = 0; i < mFragmentReferenceMap.size(); i++) {
			FeaturedVideoItemFragment itemFragment = mFragmentReferenceMap.valueAt(i);
			// Only the activated fragment keeps playing.
			if(!itemFragment.equals(fragment)) {
				itemFragment.stopVideo();
			}
		}
	}
}
