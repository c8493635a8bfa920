package com.bravevan.news;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.bravevan.news.activities.SplashActivity;
import com.bravevan.news.util.PushNotificationsHelper;
import com.comscore.analytics.comScore;

import java.util.HashMap;

public class AdvanceNewsApplication extends Application {

    public static AdvanceNewsApplication sInstance;

    public static AdvanceNewsApplication getInstance() {
        return sInstance;
    }

    /**
     * Creates the app singleton on the main thread, then starts push and comScore.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AdvanceNews.sInstance = new AdvanceNews();

        // Parse must be initialised in every process. SplashActivity does it on the first launch
        // after an upgrade (and records that); every other launch does it here.
        PackageInfo packageInfo = getPackageInfo();
        boolean freshInstall = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        boolean upgradeHandled = getSharedPreferences(SplashActivity.AppParseInitializationUpgraded, MODE_PRIVATE)
                .getBoolean(SplashActivity.AppParseInitializationUpgraded, false);
        if (freshInstall || upgradeHandled) {
            PushNotificationsHelper.initializeParsePush();
        }

        comScore.start(new HashMap<String, String>());
    }

    /**
     * A phone is a screen whose smallest width is under 600dp.
     */
    public boolean isSmartPhone() {
        return getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
