/*
 * Pages tablet featured articles one full-width TabletFeaturedArticleItemFragment per item, and
 * calls an optional callback each time a fragment is created.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.config.Feed;
import com.bravevan.news.fragments.TabletFeaturedArticleItemFragment;
import com.bravevan.news.model.ArticleModel;

public class TabletFeaturedArticleAdapter extends FeaturedArticleAdapter<TabletFeaturedArticleItemFragment> {

    public interface ItemFragmentCreatedListener {
        public void run();
    }

    /**
     * Stays null when no listener is given, and createFragment checks for that.
     */
    ItemFragmentCreatedListener mListener = null;

    public TabletFeaturedArticleAdapter(Feed feed, FragmentManager fm, boolean isFC1,
            ItemFragmentCreatedListener listener) {
        super(feed, fm, isFC1);
        if (listener != null) {
            mListener = listener;
        }
    }

    @Override
    protected TabletFeaturedArticleItemFragment createFragment(int position, ArticleModel item, boolean isFC1) {

        TabletFeaturedArticleItemFragment itemFragment = new TabletFeaturedArticleItemFragment(item, position,
                isFC1);
        // Runs after the fragment is built but before it is returned, so the callback can't yet
        // reach it through this adapter.
        if (mListener != null) {
            mListener.run();
        }
        return itemFragment;
    }

    @Override
	public float getPageWidth(int position) {
    	// Each page fills the pager's full width.
    	return 1.0f;
    }
}
