package com.bravevan.news.atom.xml;

import java.io.InputStream;

/**
 * Supplies the stream and identifiers that a feed parser copies into the feed and each of its
 * entries.
 */
public interface FeedDataProvider {

    String getSectionIdentifier();

    String getRegionIdentifier();

    String getSubSectionIdentifier();

    // Identifies this feed. We need this to save our feed data and
    // display it correctly when retrieved from the database.
    String getFeedId();

    // The title used in comScoreTracking
    String getComScoreTitle();

    // Name of the blog for a blog entry
    String getBlogName();

    // Url of the blog for a blog entry
    String getBlogUrl();

    // Provides us with an input stream for the feed parser to use
    InputStream getInputStream();

    /**
     * Marks both the feed and each parsed entry as featured.
     */
    boolean getIsFeatured();
    
}
