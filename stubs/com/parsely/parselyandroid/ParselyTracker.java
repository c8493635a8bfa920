// Stand-in for the Parse.ly Android SDK, old API (not served by any registry; its server can't be had):
// trackURL() queues a pageview record (apikey, url, ts) and flush() moves the queue to sFlushed, the records sent.
package com.parsely.parselyandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParselyTracker {

    public static final List<Map<String, Object>> sFlushed = new ArrayList<Map<String, Object>>();

    private static ParselyTracker sInstance;

    private final String mApiKey;
    private final List<Map<String, Object>> mQueue = new ArrayList<Map<String, Object>>();

    private ParselyTracker(String apiKey) {
        mApiKey = apiKey;
    }

    public static ParselyTracker sharedInstance() {
        return sInstance;
    }

    public static ParselyTracker sharedInstance(String apiKey, Context context) {
        if (sInstance == null) {
            sInstance = new ParselyTracker(apiKey);
        }
        return sInstance;
    }

    public synchronized void trackURL(String url) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("apikey", mApiKey);
        record.put("url", url);
        record.put("ts", System.currentTimeMillis());
        mQueue.add(record);
    }

    public synchronized void flush() {
        synchronized (sFlushed) {
            sFlushed.addAll(mQueue);
        }
        mQueue.clear();
    }
}
