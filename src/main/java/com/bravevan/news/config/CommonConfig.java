/*
 * Holds common settings as public fields that are filled in elsewhere. Two static helpers persist
 * the selected affiliate in the private "common_config" preferences file under the key
 * "common_config_affiliate", so the value survives restarts.
 */
package com.bravevan.news.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevan.news.AdvanceNews;

/**
 * Common configuration values shared across the application.
 */
public class CommonConfig {
  public int brkingNewsExp = 60;

  public String configURL;

  public String offlineMessage;

  public String configCheckInterval;

  public String articleSavedMessage;

  public String articleRemovedMessage;

  public String googleAnalysisId;

  public boolean comscoreLabel;

  public String facebookId;

  public String facebookString;

  public String twitterKey;

  public String twitterSecretKey;

  public String twitterString;

  public String pushNotificationId;

  public String pushNotificationKey;

  public Integer maxFeedEntries;

  /**
   * Keys for Omniture tracking
   */
  public String reportSuitId;

  public String reportTrackingServer;

  public String liveRaildId;

  public String burtId;

  public int lotameId;

  public int audienceId;

  public float timezone;

  public String omnitureAppName;

  public String parselyKey;

  /**
   * Used both as the preferences file name and as the prefix of the affiliate key.
   */
  public static final String KEY_CONFIG = "common_config";

  public static final String KEY_AFFILIATE = KEY_CONFIG + "_affiliate";

  public static void saveAffiliate(String affiliate) {
    final SharedPreferences preferences = AdvanceNews.getAppContext().getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(KEY_AFFILIATE, affiliate);
    // commit writes synchronously on the calling thread and returns only after the write.
    editor.commit();
  }

  public static String getPreviousAffiliate() {
    final SharedPreferences preferences = AdvanceNews.getAppContext().getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);
    // Returns null when no affiliate has ever been saved.
    return preferences.getString(KEY_AFFILIATE, null);
  }

}
