// Stand-in for Google Play services Analytics' Tracker (not served by any registry): send() records each hit, with
// the tracking id (&tid) and current screen name (&cd) added, in sSentHits. Nothing goes over the network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final List<Map<String, String>> sSentHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;
    private String mScreenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (mAnalytics.mDryRun) {
            return;
        }
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", mTrackingId);
        hit.put("&cd", mScreenName);
        sSentHits.add(hit);
    }
}
