package com.bravevan.news.atom.xml;

public class ArticleFeedParser extends AtomFeedParser {
    @Override
    protected Integer getFeedType() {
    	// Entries parsed by this class are tagged with feed type 0.
    	return 0;
    }
}
