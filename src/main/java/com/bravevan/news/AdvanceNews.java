package com.bravevan.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.bravevan.news.atom.xml.BreakingNewParser;
import com.bravevan.news.config.Advert;
import com.bravevan.news.config.AppConfig;
import com.bravevan.news.config.ApplicationConfigManager;
import com.bravevan.news.config.CommonConfig;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.FeedTaskManager;
import com.bravevan.news.config.Fonts;
import com.bravevan.news.config.Region;
import com.bravevan.news.config.Section;
import com.bravevan.news.db.AdvanceNewsDatabaseHelper;
import com.bravevan.news.event.EventCentre;
import com.bravevan.news.event.EventKeys;
import com.bravevan.news.search.SearchManager;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.FileCacheManager;
import com.bravevan.news.util.GetUserZipCodeTask;
import com.bravevan.news.util.ImageDownloader;
import com.bravevan.news.util.RecentlyViewedFeeds;
import com.bravevan.news.util.UserLocation;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.util.analytics.AnalyticsHelper;
import com.bravevan.news.util.analytics.AnalyticsManager;
import com.bravevan.news.view.AdvanceNewsVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app singleton: the loaded config with the current region and section, the event centre, the
 * database, the shared managers and the app's own preferences. AdvanceNewsApplication creates it
 * on the main thread, so the event centre delivers its events there.
 */
public class AdvanceNews {

    private static final String PREFERENCES = "com.bravevan.news.AdvanceNews";
    private static final String KEY_FONT_PREFERENCE = "ARTICLE_FONT_SIZE_PREFERENCE";
    private static final String KEY_ZIP_CODE = "ZIP_CODE";

    static AdvanceNews sInstance;

    /**
     * Name of the first section of the first region, set while the config is parsed.
     */
    public static String HOME_SECTION_IDENTIFIER;

    /**
     * Left menu state kept across activities: the expanded region and the expanded sections.
     */
    public static int mRegionIndex = 0;
    public static boolean[] mSectionExpandedArray;
    public static boolean sExpandRecentlyViewedArea;

    /**
     * Video views that started playing, so that starting one can stop the others.
     */
    public static List<WeakReference<AdvanceNewsVideoView>> mVideoReferenceMap = new ArrayList<WeakReference<AdvanceNewsVideoView>>();

    private final EventCentre mEventCentre = new EventCentre();
    private final AdvanceNewsDatabaseHelper mDatabaseHelper = new AdvanceNewsDatabaseHelper(getAppContext());
    private final FeedTaskManager mFeedTaskManager = new FeedTaskManager();
    private final SearchManager mSearchManager = new SearchManager();
    private final ImageDownloader mImageDownloader = new ImageDownloader();
    private final Executor mImageExecutor = Executors.newFixedThreadPool(2);
    private final FileCacheManager mFileCacheManager = new FileCacheManager(getAppContext());
    private final RecentlyViewedFeeds mRecentlyViewedFeeds = new RecentlyViewedFeeds();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AnalyticsManager mAnalyticsManager;
    private AppConfig mAppConfig;
    private String mCurrentRegionName;
    private Section mCurrentSection;
    private boolean mOnlineState;
    private String mBreakingNewsUrl;

    /**
     * Re-reads the breaking news feed, then waits the config's interval for the next read.
     */
    private final Runnable mBreakingNewsTimer = new Runnable() {
        @Override
        public void run() {
            new BreakingNewParser().parse(mBreakingNewsUrl);
            scheduleBreakingNewsRead();
        }
    };

    AdvanceNews() {
    }

    public static AdvanceNews getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return AdvanceNewsApplication.getInstance();
    }

    public static EventCentre getEventCentre() {
        return sInstance.mEventCentre;
    }

    /**
     * Starts, once per process, what the app runs beside its screens: the analytics providers,
     * the Lotame launch event and the location lookup whose zip code goes to setZipCode.
     */
    public void initializeApplication() {
        if (mAnalyticsManager == null) {
            mAnalyticsManager = new AnalyticsHelper().getManager();
            CrowdControlManager.sendLaunchEvent();
            new UserLocation().getLocation(getAppContext(), new UserLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {
                    new GetUserZipCodeTask().execute(location);
                }
            });
        }
    }

    // ---------------------------------------------------------------- config

    public void parseAppConfig() {
        new ApplicationConfigManager().requestRefreshApplicationConfig();
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    /**
     * A new config also restarts the breaking news re-read at its interval.
     */
    public void setAppConfig(AppConfig appConfig) {
        mAppConfig = appConfig;
        cancelBreakingNewsTimer();
        scheduleBreakingNewsRead();
    }

    /**
     * Makes the default section of the current region current: the region chosen before (e.g.
     * restored by SplashActivity), else the first one. Does nothing without a config.
     */
    public void initializeCurrentSection() {
        if (mAppConfig != null) {
            mCurrentSection = mAppConfig.getDefaultSection(getCurrentRegion());
        }
    }

    /**
     * The region chosen by name, or the first region when none was chosen or it is gone; null
     * without a config.
     */
    public Region getCurrentRegion() {
        if (mAppConfig == null) {
            return null;
        }
        Region region = mAppConfig.getRegion(mCurrentRegionName);
        return region != null ? region : mAppConfig.getDefaultRegion();
    }

    /**
     * Kept by name, so a region chosen before the config is loaded applies once it is.
     */
    public void setCurrentRegion(String regionName) {
        mCurrentRegionName = regionName;
    }

    public void setCurrentRegion(Region region) {
        mCurrentRegionName = region.name;
    }

    public Section getCurrentSection() {
        return mCurrentSection;
    }

    public void setCurrentSection(Section section) {
        mCurrentSection = section;
    }

    /**
     * The feed title selected inside the current section, null for the section's own page.
     */
    public String getCurrentSubSection() {
        return mCurrentSection != null ? mCurrentSection.selectedSubSection : null;
    }

    public Section getSection(String regionName, String sectionName) {
        return getSection(regionName, sectionName, null);
    }

    /**
     * Null when there is no config or the region or section is unknown.
     */
    public Section getSection(String regionName, String sectionName, String feedName) {
        return mAppConfig != null ? mAppConfig.getSection(regionName, sectionName, feedName) : null;
    }

    public List<Region> getAllRegion() {
        return mAppConfig != null ? mAppConfig.getRegions() : new ArrayList<Region>();
    }

    public List<Section> getAllSection() {
        return mAppConfig != null ? mAppConfig.getSections() : new ArrayList<Section>();
    }

    /**
     * Asks the screens to switch: the listeners of SECTION_SWITCHED look the section up and make
     * it current, or open the feed in a web view when it is one.
     */
    public void requestSwitchSection(Section section, String subSection) {
        Bundle extras = new Bundle();
        extras.putString(EventKeys.KEY_SECTION_ID, section.sectionName);
        extras.putString(EventKeys.KEY_REGION_TITLE, section.regionName);
        extras.putString(EventKeys.KEY_FEED_TITLE, subSection);
        mEventCentre.send(EventKeys.EVENT_SECTION_SWITCHED, extras);
    }

    /**
     * The featured article feed (isArticle) or the second featured feed of the current section,
     * or of its selected feed; null when there is none.
     */
    public Feed getFeaturedFeed(boolean isArticle) {
        Section section = mCurrentSection;
        if (section == null) {
            return null;
        }
        if (section.selectedSubSection == null) {
            return isArticle ? section.featuredFeed : section.featuredVideoFeed;
        }
        Feed feed = section.getFeed(section.selectedSubSection);
        return isArticle ? feed.featuredFeed : feed.featuredVideoFeed;
    }

    public Advert getAdvert() {
        return mAppConfig != null ? mAppConfig.getAdvert() : null;
    }

    /**
     * False when the config sets no ad approach.
     */
    public boolean isAdFixed() {
        Advert advert = getAdvert();
        return advert != null && advert.approach != null && advert.isAdFixed();
    }

    public CommonConfig getCommonConfig() {
        return mAppConfig != null ? mAppConfig.getCommonConfig() : null;
    }

    public Fonts getPhoneFont() {
        return mAppConfig != null ? mAppConfig.getPhoneFont() : null;
    }

    public Fonts getTabletFont() {
        return mAppConfig != null ? mAppConfig.getTabletFont() : null;
    }

    // ---------------------------------------------------------------- feeds

    public void refreshCurrentSection() {
        mFeedTaskManager.refreshSection(mCurrentSection);
    }

    public void refreshSectionByPage(int page) {
        mFeedTaskManager.refreshSectionByPage(mCurrentSection, page);
    }

    // ---------------------------------------------------------------- breaking news

    public void saveBreakingNewsUrl(String url) {
        mBreakingNewsUrl = url;
    }

    public String getBreakingNewsUrl() {
        return mBreakingNewsUrl;
    }

    public void cancelBreakingNewsTimer() {
        mHandler.removeCallbacks(mBreakingNewsTimer);
    }

    private void scheduleBreakingNewsRead() {
        mHandler.postDelayed(mBreakingNewsTimer, mAppConfig.commonConfig.brkingNewsExp * DateUtils.SECOND_IN_MILLIS);
    }

    // ---------------------------------------------------------------- shared managers

    public SQLiteDatabase getReadableDatabase() {
        return mDatabaseHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    public ImageDownloader getImageDownloader() {
        return mImageDownloader;
    }

    public Executor getImageExecutor() {
        return mImageExecutor;
    }

    public FileCacheManager getFileCacheManager() {
        return mFileCacheManager;
    }

    public SearchManager getSearchManager() {
        return mSearchManager;
    }

    public RecentlyViewedFeeds getRecentlyVisitedFeeds() {
        return mRecentlyViewedFeeds;
    }

    public AnalyticsManager getmAnalyticsManager() {
        return mAnalyticsManager;
    }

    /**
     * A new container holding the values every page view sends: report suite, tracking server,
     * affiliate, current region, zip code and the time.
     */
    public AnalyticsDataContainer getAnalyticsWithCommonConfiguration() {
        AnalyticsDataContainer container = new AnalyticsDataContainer();
        if (mAppConfig != null) {
            container.setReportSuiteId(mAppConfig.commonConfig.reportSuitId);
            container.setReportTrackingServer(mAppConfig.commonConfig.reportTrackingServer);
            container.setAffiliate(mAppConfig.advert.affiliate);
            container.setRegionName(getCurrentRegion().name);
        }
        container.setPostCode(getZipCode());
        container.setDate(new Date());
        return container;
    }

    // ---------------------------------------------------------------- preferences

    private SharedPreferences getPreferences() {
        return getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getFontPreference() {
        return getPreferences().getString(KEY_FONT_PREFERENCE, "ARTICLE_FONT_SIZE_PREFERENCE_KEY_MEDIUM");
    }

    public void saveFontPreference(String fontSize) {
        getPreferences().edit().putString(KEY_FONT_PREFERENCE, fontSize).commit();
    }

    public String getZipCode() {
        return getPreferences().getString(KEY_ZIP_CODE, null);
    }

    public void setZipCode(String zipCode) {
        getPreferences().edit().putString(KEY_ZIP_CODE, zipCode).commit();
    }

    /**
     * The phone's big photos switch in the left menu.
     */
    public boolean isBigPhoto() {
        return getAppContext().getSharedPreferences("BigPhotos", Context.MODE_PRIVATE).getBoolean("BigPhotos", false);
    }

    // ---------------------------------------------------------------- state

    public boolean getOnlineState() {
        return mOnlineState;
    }

    public void setOnlineState(boolean onlineState) {
        mOnlineState = onlineState;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Stops every video that started playing and forgets them.
     */
    public void clearVideoReferenceMap() {
        for (WeakReference<AdvanceNewsVideoView> reference : mVideoReferenceMap) {
            AdvanceNewsVideoView videoView = reference.get();
            if (videoView != null) {
                videoView.stopVideo();
            }
        }
        mVideoReferenceMap.clear();
    }
}
