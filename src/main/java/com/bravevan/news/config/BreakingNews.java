package com.bravevan.news.config;

/**
 * One breaking-news item (title and link) read from the breaking-news RSS.
 */
public class BreakingNews {

    private String mTitle;

    private String mUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
