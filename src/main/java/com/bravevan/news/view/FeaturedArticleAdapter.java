package com.bravevan.news.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentLifecycleHelper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter2;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Section;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.fragments.FeaturedFragment;
import com.bravevan.news.fragments.FeaturedVideoItemFragment;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic adapter class used by both FC1 (pager feed fragment) and FV (video feed fragment)
 */
public abstract class FeaturedArticleAdapter<T extends FeaturedFragment> extends FragmentStatePagerAdapter2 {
    /**
     * Pager adapter for featured articles (FC1) or featured videos. It is subscribed to feed,
     * read, section and connection events until its fragment's view goes (unregisterListeners).
     */
    protected final FragmentManager mFragmentManager;
    protected SparseArray<T> mFragmentReferenceMap = new SparseArray<T>();
    protected List<ArticleModel> mModels = new ArrayList<ArticleModel>();
    protected String mFeedIdentifier;
    protected boolean mIsFC1;

    /**
     * A null feed leaves mModels null. getCount then reports 0 pages until a section switch loads
     * a feed.
     */
    public FeaturedArticleAdapter(Feed feed, FragmentManager fm, boolean isFC1) {
        super(fm);
        mFragmentManager = fm;
        if (feed == null) {
            mFeedIdentifier = null;
            mModels = null;
        } else {
            mFeedIdentifier = feed.getId();
            // Only the first 10 articles of a feed are paged.
            mModels = ModelHelper.getArticleModelForFeed(mFeedIdentifier, 10);
        }

        mIsFC1 = isFC1;

        AdvanceNews.getEventCentre().registerEventListener(
                "FEED_PARSED", feedUpdateListener);
        AdvanceNews.getEventCentre().registerEventListener(
                "ARTICLE_READ", articleReadListener);
        AdvanceNews.getEventCentre().registerEventListener(
                "SECTION_SWITCHED", switchSectionListener);
        AdvanceNews.getEventCentre().registerEventListener(
                "CONNECTION_CHANGE", connectionChangeListener);
    }

    /**
     * Ends the event handling; the fragment showing the adapter calls it when its view is destroyed.
     */
    public void unregisterListeners() {
        AdvanceNews.getEventCentre().unregisterEventListener(feedUpdateListener);
        AdvanceNews.getEventCentre().unregisterEventListener(articleReadListener);
        AdvanceNews.getEventCentre().unregisterEventListener(switchSectionListener);
        AdvanceNews.getEventCentre().unregisterEventListener(connectionChangeListener);
    }

    public String getFeedId (Section section, boolean isFC1) {
        String feedId = null;
        if(isFC1) {
            feedId = section.getSelectedFAFeedId();
        } else {
            feedId = section.getSelectedFVFeedId();
        }
        return feedId;
    }

    /**
     * Reloads only for featured-feed parses of the feed currently shown. The pager is notified of
     * every reload, an empty one too, so its page count always matches the adapter's.
     */
    protected EventListener feedUpdateListener = new EventListener() {
        @Override
        public void handleEvent(Event e) {
            boolean isFeaturedFeed = Boolean.parseBoolean(e.getStringProperty("KEY_IS_FEATURED_FEED"));
            if (isFeaturedFeed) {
                final String feedId = e.getStringProperty("FEED_ID");
                if (mFeedIdentifier != null && mFeedIdentifier.equals(feedId) == true) {
                    mModels = ModelHelper.getArticleModelForFeed(mFeedIdentifier, 10);
                    notifyDataSetChangedIfAlive();
                }
            }
        }
    };
    
    /*
     *   Description: This listener is used for 
     * 				  1) Refresh the fragment after reading the article in featured feed
     * 				   
     */
    protected EventListener articleReadListener = new EventListener() {
        @Override
        public void handleEvent(Event e) {
            Long articleId = e.getLongProperty("ARTICLE_ID");
            refreshArticleModel(articleId);
        }
    };
    
    /*
     *   Description: This listener is used for 
     * 				  1) Get the new selected feed ID (section change by stack menu or tablet right side menu)
     * 				   
     */
    protected EventListener switchSectionListener = new EventListener() {
        @Override
        public void handleEvent(Event e) {
            String sectionId = e.getStringProperty("SECTION_ID");
            String region = e
                    .getStringProperty("KEY_REGION_TITLE");
            String subSectionId = e
                    .getStringProperty("KEY_FEED_TITLE");
            final Section section = AdvanceNews.getInstance().getSection(region,
                    sectionId, subSectionId);
            if (section != null) {
                Feed feed = null;
                if (subSectionId != null) {
                    feed = section.getFeed(subSectionId);
                    if (feed == null || feed.isWebView()) {
                        return;
                    }
                    // Stored before getFeedId so that the selected feed id can reflect the new
                    // sub-section.
                    section.selectedSubSection = subSectionId;
                }
                String feedId = getFeedId(section, mIsFC1);
                // Reloading only on a real change avoids rebuilding every page when the same feed
                // is selected again.
                if (feedId != null && !feedId.equals(mFeedIdentifier)) {
                    mModels = ModelHelper.getArticleModelForFeed(feedId, 10);
                    notifyDataSetChangedIfAlive();              
                }
                
                // Updated even when feedId is null. A later feed-parsed event for the old feed is
                // then ignored.
                mFeedIdentifier = feedId;
            }
        }
    };

    /*
     *   Description: This listener is used for 
     * 				  1) Updating the connection state of the video fragments when connectivity changes
     * 				   
     */
    protected EventListener connectionChangeListener = new EventListener() {
        @Override
        public void handleEvent(Event e) {
            updateVideoConnection();
        }
    };

    @Override
    public final Fragment getItem(int position) {
        // The mode flag is passed so the subclass can build article or video pages.
        T fragment = createFragment(position, mModels.get(position), mIsFC1);
        mFragmentReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragmentReferenceMap.remove(position);
    }

    public T getFragment(int position){
        return mFragmentReferenceMap.get(position);
    }

    public SparseArray<T> getFragments(){
        return mFragmentReferenceMap;
    }

    @Override
    public int getCount() {
        return mModels == null ? 0 : mModels.size();
    }
    
    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, which a
     * feed swap needs.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * indexOf relies on ArticleModel equality to find the entry. The refreshed model is used only
     * when it matches an existing entry.
     */
    public void refreshArticleModel(Long articleId) {
        ArticleModel articleModel =  ModelHelper.getArticleModelForEntryId(articleId, true);
        if (mModels != null) {
            int index = mModels.indexOf(articleModel);
            if (index != -1) {
                mModels.set(index, articleModel);
            }
        }
    }

    public void updateVideoConnection() {
        // Only pages still in the map are updated. Pages already destroyed are rebuilt with fresh
        // state.
        for (int i=0; i < mFragmentReferenceMap.size(); i++) {
            if (mFragmentReferenceMap.valueAt(i) instanceof FeaturedVideoItemFragment) {
                FeaturedVideoItemFragment videoItemFragment = (FeaturedVideoItemFragment) mFragmentReferenceMap
                        .valueAt(i);
                videoItemFragment.updateVideoConnection();
            }
        }
    }

    public ArticleModel getArticleModel(int currentPageIndex) {
        return mModels.get(currentPageIndex);
    }

    protected abstract T createFragment(int position, ArticleModel articleModel,
                                                 boolean isFC1);

    /**
     * A null host activity means the fragment manager is detached. Notifying then is skipped, and
     * so is the ready event.
     */
    protected void notifyDataSetChangedIfAlive() {
        Activity fragmentHost = FragmentLifecycleHelper.getActivity(mFragmentManager);
        if (fragmentHost != null) { // For the edge case of attempting to reload after the view is destroyed
            notifyDataSetChanged();
            // Attempt to send a broadcast that should let other receivers act when the feed is ready
            // to receive interactions
            sendFeaturedSectionReadyEvent ();
        }
    }

    /**
     * Listeners use the flag to tell the article pager from the video pager.
     */
    private void sendFeaturedSectionReadyEvent () {
        Bundle b = new Bundle();
        b.putBoolean("KEY_IS_FEATURED_ARTICLE", mIsFC1);
        AdvanceNews.getEventCentre().send("EVENT_FEATURED_SECTION_READY", b);
    }
}
