/*
 * Supplies PhoneFeaturedArticleItemFragment pages to the generic FeaturedArticleAdapter, and lets
 * a caller hear about each page creation through an optional callback interface.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.config.Feed;
import com.bravevan.news.fragments.PhoneFeaturedArticleItemFragment;
import com.bravevan.news.model.ArticleModel;

public class PhoneFeaturedArticleAdapter extends FeaturedArticleAdapter<PhoneFeaturedArticleItemFragment>{

	/**
	 * Interface definition for callback to be invoked when a item fragment is created
	 */
	public interface ItemFragmentCreatedListener {
		/**
		 * Called when a item fragment is created
		 */
		public void run();
	}
	
	/**
	 * Stays null when no listener is given, which makes the notification in createFragment a
	 * no-op.
	 */
	ItemFragmentCreatedListener mListener = null;
	
	public PhoneFeaturedArticleAdapter(Feed feed, FragmentManager fm,
			boolean fc1, ItemFragmentCreatedListener listener) {
		super(feed, fm, fc1);
		if (listener != null) mListener = listener;
	}

	@Override
	protected PhoneFeaturedArticleItemFragment createFragment(int position, ArticleModel articleModel, boolean fc1) {		
		PhoneFeaturedArticleItemFragment fragment = new PhoneFeaturedArticleItemFragment(articleModel, position, fc1);
		// The listener runs after the fragment is built but before it is returned, and gets no
		// argument saying which page was made.
		if (mListener != null) mListener.run();
		return fragment;
	}
}
