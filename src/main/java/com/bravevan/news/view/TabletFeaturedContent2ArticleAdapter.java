/*
 * Pages tablet featured content as TabletFeaturedArticleItemFragment items that are narrower than
 * the pager, so several show at once.
 */
package com.bravevan.news.view;

import android.support.v4.app.FragmentManager;

import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.config.Feed;
import com.bravevan.news.fragments.TabletFeaturedArticleItemFragment;
import com.bravevan.news.model.ArticleModel;

public class TabletFeaturedContent2ArticleAdapter extends FeaturedArticleAdapter<TabletFeaturedArticleItemFragment> {

    public TabletFeaturedContent2ArticleAdapter(Feed feed, FragmentManager fm, boolean isFC1) {
        super(feed, fm, isFC1);
    }

    @Override
    protected TabletFeaturedArticleItemFragment createFragment(int position, ArticleModel item, boolean isFC1) {
        return new TabletFeaturedArticleItemFragment(item, position, isFC1);
    }

    @Override
    public float getPageWidth(int position) {
    	// Fraction of the pager width: 0.334 fits three pages in landscape; 0.45 fits two in
    	// portrait with part of a third.
    	if(AdvanceNewsApplication.getInstance().isLandscape()) {
    		return 0.334f;
    	} else {
    		return 0.45f;
    	}
    }
}
