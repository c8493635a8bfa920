/*
 * Holds string constants. EVENT_ values name event types, and EventCentre matches them to channels
 * by exact string equality. KEY_ values name entries in an Event's properties Bundle. Every value
 * here is distinct, so no two event types share a channel. None of them equals the reserved type
 * key that EventCentre writes, so send never overwrites a property stored under these keys.
 */
package com.bravevan.news.event;

public interface EventKeys {

	public static final String EVENT_CONNECTION_CHANGE = "CONNECTION_CHANGE";
	
	//**********************************************************************//
	//************************ Feed Events & Keys **************************//
	//**********************************************************************//
	public static final String EVENT_FEED_PARSED = "FEED_PARSED";
	public static final String EVENT_FEED_PARSE_FAILED = "FEED_PARSE_FAILED";
	public static final String EVENT_BREAKING_NEW_PARSED = "BREAKING_NEW_PARSED";
	public static final String EVENT_SECTION_PARSED_COMPLETE = "SECTION_PARSED_COMPLETE";
	
	/**
	 * Keys for following events:
	 *     EVENT_FEED_PARSE_FAILED
	 */
	public static final String KEY_SECTION = "SECTION_KEY";
	/**
	 * Event.getStringProperty returns null when this key is absent, but getIntegerProperty returns
	 * 0, so a missing ID cannot be told apart from a stored 0 that way.
	 */
	public static final String KEY_FEED_ID = "FEED_ID";
	
	/**
	 * Keys for following events:
	 *     EVENT_FEED_PARSED
	 */
	public static final String KEY_SECTION_ID = "SECTION_ID";
	/**
	 * A string key like this one reads back as null through getStringProperty when the sender left
	 * it out.
	 */
	public static final String KEY_FEED_TITLE = "KEY_FEED_TITLE";
	public static final String KEY_IS_FEATURED_ARTICLE = "KEY_IS_FEATURED_ARTICLE";
	/**
	 * These flags are read through getBooleanProperty, which returns false rather than null when
	 * the key was never set.
	 */
	public static final String KEY_IS_FEATURED_FEED = "KEY_IS_FEATURED_FEED";
	

	/**
	 * Not covered by the key comments above, so which events carry it is not stated here.
	 */
	public static final String KEY_REGION_TITLE = "KEY_REGION_TITLE";
	
	//**********************************************************************//
	//************************ Article Events ******************************//
	//**********************************************************************//
	public static final String EVENT_ARTICLE_READ = "ARTICLE_READ";
	
	/**
	 * Keys for following events: 
	 *     EVENT_ARTICLE_READ
	 */	
	public static final String KEY_ARTICLE_ID = "ARTICLE_ID";

	//**********************************************************************//
	//******************** Application Config Events ***********************//
	//**********************************************************************//
	/** When application config is updated */
	public static final String EVENT_APP_CONFIG_UPDATED = "ACTION_APPLICATION_CONFIG_UPDATED";
	
	/**
	 * When application config update failed
	 */
	public static final String EVENT_APP_CONFIG_UPDATE_FAILED = "ACTION_APPLICATION_CONFIG_UPDATE_FAILED";
	
	// Fired when config is ready to use
	public static final String EVENT_CONFIG_READY = "EVENT_CONFIG_READY";
	
	//**********************************************************************//
	//******************** Search Matching Events ***********************//
	//**********************************************************************//
	public static final String EVENT_SEARCH_COMPLETE = "EVENT_SEARCH_COMPLETE";
	
	/**
	 * Keys for following events:
	 *     EVENT_SEARCH_COMPLETE
	 */
	public static final String KEY_SEARCH_RESULTS = "SEARCH_RESULTS";
	public static final String KEY_SEARCH_TERM = "SEARCH_TERM";
	
	
	/**
	 * No payload keys are declared for the event types from here down, so their Bundle may hold
	 * only the type key that EventCentre adds.
	 */
	public static final String EVENT_FEATURED_SECTION_READY = "EVENT_FEATURED_SECTION_READY";
	
	public static final String EVENT_DISMISS_BREAKING_NEWS = "EVENT_DISMISS_BREAKING_NEWS"; 
	
	public static final String EVENT_RIVER_SCROLL_STOP = "EVENT_RIVER_SCROLL_STOP";

	/**
	 * Fire event when section switched
	 */
	public static final String EVENT_SECTION_SWITCHED = "SECTION_SWITCHED";
	
	/**
	 * Fired when menu opened
	 */
	public static final String EVENT_LEFT_MENU_OPENED = "EVENT_LEFT_MENU_OPENED";
	
	public static final String EVENT_PUSH_STATE_CHANGED = "EVENT_PUSH_STATE_CHANGED";

    public static final String EVENT_SPLASH_FINISHED="EVENT_SPLASH_FINISHED";
}
