package com.bravevan.news.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Structure for a section
 */
public class Section {
	public String sectionName;
	public String isContent;

	public Feed featuredFeed;
	public Feed featuredVideoFeed;
	public List<Feed> feeds =  new ArrayList<Feed>();
	public String selectedSubSection;
	public String regionName;
    public int mParsingCount = 0;

	/**
	 * Determines if the given section is a valid content section
	 */
	public boolean isContent(){
		// Only the exact string "1" counts as content. isContent must be set before this is
		// called, because a null value throws here.
		return this.isContent.equals("1");
	}
	
	/**
	 * Retrieves a feed with a given title
	 */
	public Feed getFeed(String title){
		// Returns the first feed whose title matches, or null when none does. A null title throws.
		Feed findFeed = null;
		for (Feed feed : feeds){
			if (title.equals(feed.title)){
				findFeed = feed;
				break;
			}
		}
		return findFeed;
	}

	/**
	 * Determines the selected FA id for the current selected sub section
	 * @return String containing a valid FA id or null.
	 */
	public String getSelectedFAFeedId(){
		String ret = null;
		if (selectedSubSection == null){
			if (isSelectedSectionFAIncluded()){
				ret = featuredFeed.getId();
			}
		}else{
			if (isSelectedFeedFAIncluded(selectedSubSection)){
				// The check above guarantees the feed and its featured feed exist, so this
				// dereference cannot hit null.
				ret = getFeed(selectedSubSection).featuredFeed.getId();
			}
		}
		return ret;
	}

	/**
	 * Determines the selected FV id for the current selected sub section
	 * @return String containing a valid FV id or null.
	 */
	public String getSelectedFVFeedId(){
		String ret = null;
		if (selectedSubSection == null){
			if (isSelectedSectionFVIncluded()){
				ret = featuredVideoFeed.getId();
			}
		}else{
			if (isSelectedFeedFVIncluded(selectedSubSection)){
				ret = getFeed(selectedSubSection).featuredVideoFeed.getId();
			}
		}

		return ret;
	}

	public boolean isSelectedFeedFAIncluded(String selectedSubSection) {
		boolean ret = false;
		Feed feed = getFeed(selectedSubSection);
		if (feed != null){
			if (feed.featuredFeed != null){
				ret = (feed.featuredFeed.url != null && feed.featuredFeed.url.length() > 0);
			}
		}
		return ret; 
	}
	
	public boolean isSelectedFeedFVIncluded(String selectedSubSection) {
		boolean ret = false;
		Feed feed = getFeed(selectedSubSection);
		if (feed != null){
			if (feed.featuredVideoFeed != null){
				ret = (feed.featuredVideoFeed.url != null && feed.featuredVideoFeed.url.length() > 0);
			}
		}
		return ret; 
	}

	public boolean isSelectedSectionFAIncluded(){
		// A featured slot counts only when it has a non-empty url. An empty string is treated like
		// no feature.
		return (featuredFeed != null && featuredFeed.url != null && featuredFeed.url.length() > 0);
	}

	public boolean isSelectedSectionFVIncluded(){
		return (featuredVideoFeed != null && featuredVideoFeed.url != null && featuredVideoFeed.url.length() > 0);
	}

	public boolean isParsing() {
		// Parsing is reported only for the whole section. While a sub section is selected this is
		// always false.
		return (selectedSubSection == null && mParsingCount > 0);
	}

	public void increaseParsingCount(){
		mParsingCount++;
	}

	public void decreaseParsingCount(){
		mParsingCount--;
		// The count is floored at zero so an extra decrease cannot leave it negative.
		if (mParsingCount < 0){
			mParsingCount = 0;
		}
	}
}
