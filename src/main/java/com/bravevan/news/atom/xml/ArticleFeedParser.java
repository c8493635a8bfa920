/*
 * Feed parser that stamps every entry it creates with the article feed type.
 */
package com.bravevan.news.atom.xml;

import com.bravevan.news.atom.db.AtomEntry;

public class ArticleFeedParser extends AtomFeedParser {
    @Override
    protected Integer getFeedType() {
    	return AtomEntry.FEED_TYPE_ARTICLE;
    }
}
