/*
 * Resolves the Parse.ly API key and forwards page URLs to the shared tracker.
 */
package com.bravevan.news.util;

import android.text.TextUtils;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.parsely.parselyandroid.ParselyTracker;

/**
 * Provides the Parsely API key and tracks URLs with the Parsely tracker.
 */
public class ParselyManager {

    /**
     * Prefers the key from the common config; a missing config or a null or empty key falls back
     * to the parsely_key string resource.
     */
    public static String getParselyAPIKey(){
        String apiKey = null;
        if(AdvanceNews.getInstance().getCommonConfig() != null){
            apiKey = AdvanceNews.getInstance().getCommonConfig().parselyKey;
        }
        if(TextUtils.isEmpty(apiKey)) {
            apiKey = AdvanceNews.getAppContext().getString(R.string.parsely_key);
        }
        return apiKey;
    }

    public static void trackUrl(String userURL){
        ParselyTracker tracker = ParselyTracker.sharedInstance();
        tracker.trackURL(userURL);
    }
}
