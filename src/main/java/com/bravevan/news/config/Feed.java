package com.bravevan.news.config;

public class Feed {

  /**
   * Region to which the feed belongs
   */
  public String regionName;

  /**
   * Blog name for this feed
   */
  public String blogName;

  /**
   * Blog Url for this feed
   */
  public String blogUrl;
  /**
   * Sections to which feeds belong, e.g. "News" or "Sports"
   */
  public String sectionName;
  /**
   * Title of feed
   */
  public String title;

  public Long viewedTime;

  /**
   * URL of feed
   **/
  public String url;
  /**
   * Key value matching the ID used in com scores
   */
  public String comScoreTitle;
  /**
   * "1" - the feed is shown in a web view
   * "0" - the feed url is downloaded like a normal feed
   */
  public String isWebView;

  /**
   * Optional featured video feed contained in this feed.
   */
  public transient Feed featuredVideoFeed;
  /**
   * Transient, so skipped by serialization like featuredVideoFeed.
   */
  public transient Feed featuredFeed;
  /**
   * Optional position used for sorting regions.
   */
  public Integer regionIndex;

  /**
   * Equal URLs always give equal ids, and a null URL gives "". Different URLs can still share a
   * hash.
   */
  public String getId() {
    return (url != null) ? String.valueOf(url.hashCode()) : "";
  }

  public boolean isVideoFeed() {
    // Video feeds are recognised only by this host substring in the URL.
    return (url != null && url.length() > 0 && url.contains("api.brightcove.com"));
  }

  /**
   * Requires isWebView to be non-null. A value other than "1" or "0" makes both isWebView() and
   * isFeed() false.
   */
  public boolean isWebView() {
    return isWebView.equals("1");
  }

  public boolean isFeed() {
    return isWebView.equals("0");
  }

  /**
   * Compares region, section and URL, and needs all three non-null on this object.
   */
  @Override
  public boolean equals(Object o) {

    boolean feedsEqual = false;
    if (o instanceof Feed) {
      Feed feed = (Feed) o;
      if (regionName.equals(feed.regionName) && sectionName.equals(feed.sectionName) && url.equals(feed.url)) {
        feedsEqual = true;
      } else {
        feedsEqual = false;
      }
    }

    return feedsEqual;
  }
}
