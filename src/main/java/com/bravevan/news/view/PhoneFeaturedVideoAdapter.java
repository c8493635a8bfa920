/*
 * Supplies FeaturedVideoItemFragment pages for a feed to the generic FeaturedArticleAdapter, which
 * receives the feed, the fragment manager and the flag.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.config.Feed;
import com.bravevan.news.fragments.FeaturedVideoItemFragment;
import com.bravevan.news.model.ArticleModel;

/**
 * Adapter for the paged featured video view
 */
public class PhoneFeaturedVideoAdapter extends FeaturedArticleAdapter<FeaturedVideoItemFragment>{
	
	public PhoneFeaturedVideoAdapter(Feed feed, FragmentManager fm, boolean fc1) {
		super(feed, fm, fc1);
	}

	
	@Override
	protected FeaturedVideoItemFragment createFragment(int position, ArticleModel articleModel, boolean fc1) {		
		// The fc1 flag is part of the base signature but is not passed on to the video fragment.
		return new FeaturedVideoItemFragment(articleModel, position);
	}
}
