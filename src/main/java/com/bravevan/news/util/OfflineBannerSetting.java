/*
 * Stores in a private preferences file whether the offline banner is shown.
 */
package com.bravevan.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevan.news.AdvanceNews;

/**
 * Class to store the preference between showing the offline banner or not
 */
public class OfflineBannerSetting {

    /**
     * commit writes synchronously, so isBannerEnabled sees the new value right after.
     */
    public static void setBannerState(boolean enableBanner) {
        SharedPreferences prefs = AdvanceNews.getAppContext().getSharedPreferences("Offline_banner_setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("Offline_banner_enabled", enableBanner);
        ed.commit();
    }

    /**
     * Defaults to true, so the banner shows until it is turned off.
     */
    public static boolean isBannerEnabled() {
        SharedPreferences prefs = AdvanceNews.getAppContext().getSharedPreferences("Offline_banner_setting", Context.MODE_PRIVATE);

        return prefs.getBoolean("Offline_banner_enabled", true);
    }
}
