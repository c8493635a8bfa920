/*
 * Keeps an in-memory list of at most five viewed feeds, persists it to a private SharedPreferences
 * file as one Gson JSON string per index plus a count, and reloads it lazily. addSelectedFeed
 * overwrites an equal entry in place or inserts a new one, and insertFeed evicts one entry when
 * the list is full. getFeeds reloads from storage only when the list is empty, then sorts it by
 * region index and newest viewing time. On reload a stored feed is dropped unless its section in
 * the current app configuration still lists it. Storage changes only when storeRecentlyViewedFeeds
 * is called.
 */
package com.bravevan.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Section;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p> Manage recently viewed feeds . Store them and make them restorable upon reload</p>
 */
public class RecentlyViewedFeeds {
    public static final String RECENTLY_VIEWED_FEED = "RECENTLY_VIEWED_FEED";
    public static final String VIEWED_FEED_INDEX = "VIEWED_FEED_";
    public static final String FEED_SIZE = "FEED_SIZE";

    /**
     * Shared by every method here; getFeeds may replace it with a fresh list loaded from storage.
     */
    private List<Feed> mFeeds = new ArrayList<Feed>();

    /**
     * Inserting into a full list of five first drops one entry through removeFeed, and the
     * recursive call then adds at size four, so the list stays at five.
     */
    public void insertFeed(Feed feed) {
        if (mFeeds.size() < 5) {
            mFeeds.add(feed);
        } else {
            removeFeed();
            insertFeed(feed);
        }
    }

    /**
     * True only when the app has more than one region configured.
     */
    public boolean isMultiRegion() {
        return AdvanceNews.getInstance().getAllRegion().size() > 1;
    }

    /**
     * Drops the last element; on an empty list remove(-1) throws IndexOutOfBoundsException. With a
     * single region nothing is re-sorted here, so the victim is whatever insertion or getFeeds'
     * sort left last.
     */
    public void removeFeed() {
            //if there is more than 1 region, sort newest first so the oldest viewed feed is removed
            if (isMultiRegion()) {
                Collections.sort(mFeeds, new Comparator<Feed>() {
                    public int compare(Feed a, Feed b) {
                        // Descending viewedTime, so the oldest view ends up last and is the one
                        // removed below.
                        return b.viewedTime.compareTo(a.viewedTime);
                    }
                });
            }

        mFeeds.remove(mFeeds.size() - 1);
    }

    /**
     * contains and indexOf rely on Feed.equals; a match is overwritten with the new object, for
     * example one carrying a newer viewedTime, so no duplicate is added.
     */
    public void addSelectedFeed(Feed targetFeed) {
        if (mFeeds.contains(targetFeed)) {
            int index = mFeeds.indexOf(targetFeed);
            mFeeds.set(index, targetFeed);
        } else {
            insertFeed(targetFeed);
        }
    }

    public List<Feed> getFeeds() {
        // An empty list also triggers a reload after clearFeeds, so clearing only affects memory
        // until the next store.
        if (mFeeds.size() == 0) {
            mFeeds = getStoredFeeds();
        }
        Collections.sort(mFeeds, new Comparator<Feed>() {
            public int compare(Feed a, Feed b) {
                // Ascending regionIndex, then newest viewedTime first within a region: (region 0,
                // time 5), (1, 7), (0, 9) sorts to (0, 9), (0, 5), (1, 7). The internal list
                // itself is returned.
                int result = a.regionIndex.compareTo(b.regionIndex);
                if (result == 0) {
                    return b.viewedTime.compareTo(a.viewedTime);
                } else {
                    return result;
                }
            }
        });

        return mFeeds;
    }

    public void clearFeeds() {
        mFeeds.clear();
    }

    public void storeRecentlyViewedFeeds() {
        SharedPreferences mPrefs = AdvanceNews.getAppContext().getSharedPreferences(RECENTLY_VIEWED_FEED, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // Clearing first removes keys left by an earlier, longer list, such as index 4 when only
        // three feeds are now written.
        prefsEditor.clear();
        for (int i = 0; i < mFeeds.size(); i++) {
            Gson feedGson = new Gson();
            Feed feed = mFeeds.get(i);
            String json = feedGson.toJson(feed);

            prefsEditor.putString(VIEWED_FEED_INDEX + i, json);
        }
        // The count tells getStoredFeeds how many indexed keys to read back.
        prefsEditor.putInt(FEED_SIZE, mFeeds.size());
        prefsEditor.commit();
    }

    public List<Feed> getStoredFeeds() {
        SharedPreferences mPrefs = AdvanceNews.getAppContext().getSharedPreferences(RECENTLY_VIEWED_FEED, Context.MODE_PRIVATE);
        List<Feed> feeds = new ArrayList<Feed>();
        // Missing keys are skipped and invalid feeds dropped, so the result can be shorter than
        // FEED_SIZE.
        for (int i = 0; i < mPrefs.getInt(FEED_SIZE, 0); i++) {
            String json = mPrefs.getString(VIEWED_FEED_INDEX + i, null);
            if (json != null) {
                Gson gson = new Gson();
                Feed retrievedFeed = gson.fromJson(json, Feed.class);
                if (isValidatedFeed(retrievedFeed)) {
                    feeds.add(retrievedFeed);
                }
            }
        }

        return feeds;
    }

    /**
     * Valid only when the region and section names resolve to a section whose feeds contain an
     * equal Feed; an unknown section gives false.
     */
    public boolean isValidatedFeed(Feed feed) {
        boolean result = false;
        Section section = AdvanceNews.getInstance().getSection(feed.regionName, feed.sectionName);
        if (section != null) {
            result = section.feeds.contains(feed);
        }
        return result;
    }
}
