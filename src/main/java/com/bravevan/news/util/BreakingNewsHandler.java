package com.bravevan.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.activities.AdNewsTopActivity;
import com.bravevan.news.config.AppConfig;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.view.BreakingNewsView;

/**
 * Shows the latest breaking news in the screen's banner while the banner is enabled, and
 * refreshes it whenever a new breaking-news feed has been parsed.
 */
public class BreakingNewsHandler {

    private static final String PREFS_NAME = "breaking_news";

    private static final String KEY_BANNER_ENABLED = "breaking_news_banner_enabled";

    private BreakingNewsView mBreakingNewsView;

    private EventListener mBreakingNewsParsedListener = new EventListener() {

        @Override
        public void handleEvent(Event event) {
            updateBreakingNewsVisibility();
        }
    };

    public BreakingNewsHandler(AdNewsTopActivity activity) {
        mBreakingNewsView = (BreakingNewsView) activity.findViewById(R.id.breaking_news_view);
    }

    public void registerEventListener() {
        AdvanceNews.getEventCentre().registerEventListener("BREAKING_NEW_PARSED", mBreakingNewsParsedListener);
    }

    public void unregisterEventListener() {
        AdvanceNews.getEventCentre().unregisterEventListener("BREAKING_NEW_PARSED", mBreakingNewsParsedListener);
    }

    /**
     * Shows the first breaking-news item when the banner is enabled and there is one; otherwise
     * hides the banner without changing the enabled flag.
     */
    public void updateBreakingNewsVisibility() {
        AppConfig appConfig = AdvanceNews.getInstance().getAppConfig();
        if (isBreakingNewsBannerEnabled() && appConfig != null && appConfig.hasBreakingNews()) {
            mBreakingNewsView.initialiseBreakingNews(appConfig.getBreakingNews().get(0));
        } else {
            mBreakingNewsView.dismissBreakNewsBanner();
        }
    }

    public void applyCustomFont() {
        mBreakingNewsView.applyCustomFont();
    }

    /**
     * commit writes synchronously, so the value is stored by the time this returns.
     */
    public static void enableBreakingNewsBanner(boolean enable) {
        SharedPreferences prefs = AdvanceNewsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_BANNER_ENABLED, enable);
        editor.commit();
    }

    /**
     * Returns true until the banner is first disabled.
     */
    public static boolean isBreakingNewsBannerEnabled() {
        SharedPreferences prefs = AdvanceNewsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_BANNER_ENABLED, true);
    }
}
