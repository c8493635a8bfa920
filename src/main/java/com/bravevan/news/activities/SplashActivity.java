/*
 * Prepares app state at launch: it sets the orientation policy, clears the region index and
 * expanded-section state, parses the app config, restores the saved region with its default
 * section, and runs push initialization once on upgraded installs. comScore is told of foreground
 * entry in onResume and exit in onPause.
 */
package com.bravevan.news.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.AppConfig;
import com.bravevan.news.util.PushNotificationsHelper;
import com.comscore.analytics.comScore;
import com.comscore.instrumentation.InstrumentedFragmentActivity;

/**
 * A splash screen for the app
 * 
 */
public class SplashActivity extends InstrumentedFragmentActivity {
	/**
	 * Preferences file name; the region itself is stored under the key below.
	 */
	public static final String AdvanceRegionPrefString = "advance_region";
	public static final String AdvanceRegionPrefValueString = "region";
	
	/**
	 * Used both as the preferences file name and as the boolean key inside it.
	 */
	public static final String AppParseInitializationUpgraded = "app_parse_upgraded";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash_page);
		super.onCreate(savedInstanceState);

		setOrientation();

		// set region states
		AdvanceNews.mRegionIndex = 0;
		AdvanceNews.mSectionExpandedArray = null;

		AdvanceNews.getInstance().parseAppConfig();
		retrieveCurrentRegion();
		
		handleParseInitializationUpgrade();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		comScore.onEnterForeground();	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//end a visit on the comScore platform
		comScore.onExitForeground();
	}

	protected void retrieveCurrentRegion() {
		SharedPreferences savedRegion = getSharedPreferences(AdvanceRegionPrefString, MODE_PRIVATE);
		String region = savedRegion.getString(AdvanceRegionPrefValueString, null);

		// With no saved region nothing is set, and the defaults stay in place.
		if (region != null) {
			final AdvanceNews advanceNews = AdvanceNews.getInstance();
			advanceNews.setCurrentRegion(region);

			//if we were already able to retrieve the AppConfig
			AppConfig appConfig = advanceNews.getAppConfig();
			// If the config is not yet available, the method reschedules itself every 1000 ms on
			// this thread's handler, rereading the preference each time, until getAppConfig
			// returns non-null.
			if(appConfig != null)
				advanceNews.setCurrentSection(appConfig.getDefaultSection(advanceNews.getCurrentRegion()));
			else
			{
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// just wait to retrieve
						retrieveCurrentRegion();
					}
				}, 1000);
			}
		}
	}

	public void setOrientation() {
		// Phones are held in portrait, turned either way by the sensor; other devices follow the
		// sensor freely.
		if (AdvanceNewsApplication.getInstance().isSmartPhone())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void handleParseInitializationUpgrade() {
		// Runs only when the flag is unset and the app has been updated since install; fresh
		// installs skip it and do not set the flag.
		if (!isParseUpgradeHandled() && !isFreshLaunch()) {
			// on an upgraded install, initialize push once and remember it
			PushNotificationsHelper.initializeParsePush();

			SharedPreferences parseInitialized = getSharedPreferences(AppParseInitializationUpgraded, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = parseInitialized.edit();
			editor.putBoolean(AppParseInitializationUpgraded, true);
			// commit writes synchronously, so the flag is stored before the splash moves on.
			editor.commit();
		}
	}
	
	public boolean isFreshLaunch()
	{
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
		}  
		catch (PackageManager.NameNotFoundException e) {
			Log.e("SplashActivity", "fail to find package info " + e);
		}
				
		// Equal install and update times mean the package was never updated; if the lookup fails
		// this returns false, which counts as an upgrade.
		return packageInfo != null ? packageInfo.firstInstallTime == packageInfo.lastUpdateTime : false;
	}
	
	public boolean isParseUpgradeHandled(){
		SharedPreferences parseInitialized = getSharedPreferences(AppParseInitializationUpgraded, Context.MODE_PRIVATE);
		return parseInitialized.getBoolean(AppParseInitializationUpgraded, false);
	}
	
}
