/*
 * Base activity for the news screens. It runs the sliding left menu, which holds a list of regions
 * and sections, a search box and a big-photos switch. It also shows an offline banner driven by
 * connectivity broadcasts and fills two ad slots. Expanded groups in the section list are kept in
 * static fields on AdvanceNews: onPause saves them and onResume restores them, so the list looks
 * the same across activities. Section changes reach switchSection either directly or through
 * switchSectionListener, and switchSection then calls the displayNewSection hook. Search completes
 * through an event listener, which opens results as a separate activity on phones or as a fragment
 * on tablets.
 */
package com.bravevan.news.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.bravevan.news.config.AppConfig;
import com.bravevan.news.config.Feed;
import com.bravevan.news.config.Region;
import com.bravevan.news.config.Section;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.fragments.SearchResultsFragment;
import com.bravevan.news.util.MenuState;
import com.bravevan.news.util.OfflineBannerSetting;
import com.bravevan.news.util.analytics.AnalyticsDataContainer;
import com.bravevan.news.view.AdViewContainer;
import com.bravevan.news.view.OneRegionListAdapter;
import com.bravevan.news.view.RecentVisitedView;
import com.bravevan.news.view.RegionListAdapter;
import com.bravevan.news.view.SlidingView;
import com.comscore.instrumentation.InstrumentedFragmentActivity;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * initializeSectionList looks up section_list in the current layout, so it only works after the
 * layout is set. Until it runs, mRegionList is null and the save and restore methods do nothing.
 */
public class AdNewsTopActivity extends InstrumentedFragmentActivity {

    /**
     * Disabled when connectivity is lost and re-enabled when it returns, in each case only when
     * the field is non-null.
     */
    protected PullToRefreshAttacher mPullToRefreshAttacher;

    /**
     * Looked up again on every resume. A null value means the layout has no offline banner, and
     * the connectivity receiver then ignores broadcasts completely.
     */
    protected View mOfflineView;

    /**
     * Found inside the list header by addListViewHeader. It stays null until then, and
     * updateRecentViewedArea skips it while null.
     */
    protected RecentVisitedView mRecentVisitedArea;

    /**
     * Bound by setContentView. isLeftMenuShown treats a null view as a closed menu.
     */
    protected SlidingView mMainView;

    /**
     * True from the moment performSearch starts a search until the completion event arrives. The
     * search box handlers check it so a second search is not started while one is running.
     */
    private boolean mSearching = false;

    /**
     * Replaced with a new instance on each search, so onResume and onPause register and unregister
     * whichever listener is current.
     */
    private EventListener mSearchCompleteListener;

    /**
     * Stored under KEY_BANNER_ON_SCREEN on save. refreshAd requests ads only while this is true.
     */
    protected boolean mIsBannerAdOnScreen;

    private LinearLayout mSectionListHeader;

    private ExpandableListView mRegionList;

    /**
     * Holds the tablet results fragment created on search completion, and is cleared when the
     * fragment is removed.
     */
    private SearchResultsFragment mSearchResultsFragment;

    /**
     * Only read from saved state in onCreate and turned into the sliding view's menu state.
     */
    private boolean mIsMenuOpen = false;

    protected static final String KEY_MENU_STATE = "AdNewsTopActivity.menu.state";

    protected static final String KEY_BANNER_ON_SCREEN = "AdNewsTopActivity.banner_on_screen";

    /**
     * Bottom ad slot from ad_bottom. It is null in layouts without that id, and refreshAd skips it
     * then.
     */
    protected AdViewContainer mFixedAdView;

    /**
     * Top ad slot from ad_top, which refreshAd handles the same way as the bottom slot.
     */
    protected AdViewContainer mInlineAdView;

    /**
     * Set to true by switchSection just before displayNewSection runs. Nothing in this class
     * resets it.
     */
    protected boolean mSwitchingSection = false;

    /**
     * Binding the sliding view right after inflation means any layout set through this method
     * fills mMainView. onCreate can only restore the menu state if this ran before super.onCreate.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mMainView = (SlidingView) findViewById(R.id.left_sliding_menu);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an app config, the activity sends the user to SplashActivity and finishes. The
        // exception is IndexActivity while offline, which keeps running. finish() does not return
        // early, so the rest of onCreate still runs.
        if (AdvanceNews.getInstance().getAppConfig() == null) {
            if (AdvanceNews.getInstance().isNetworkConnected() == false
                    && getClass() == IndexActivity.class) {
                // DO NOTHING
            } else {
                Intent intent = new Intent(this,
                        SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }
        AdvanceNews.getInstance().initializeApplication();

        mFixedAdView = (AdViewContainer) findViewById(R.id.ad_bottom);
        mInlineAdView = (AdViewContainer) findViewById(R.id.ad_top);

        // The menu state is restored only when there is a saved bundle and the sliding view is
        // already bound.
        if (mMainView != null && savedInstanceState != null) {
            mIsMenuOpen = savedInstanceState.getBoolean(KEY_MENU_STATE);
            MenuState state = mIsMenuOpen ? MenuState.SHOWN : MenuState.HIDDEN;
            mMainView.setMenuState(state);
        }

        // A fresh start (null bundle) gives true. A restored bundle gives the saved flag, or false
        // if the key is missing.
        mIsBannerAdOnScreen = savedInstanceState == null || savedInstanceState.getBoolean(KEY_BANNER_ON_SCREEN);

        setOrientation();
    }

    protected void onResume() {
        super.onResume();
        mOfflineView = findViewById(R.id.offline_banner);

        AdvanceNews.getInstance().initializeApplication();

        // Registration here pairs with unregisterReceiver in onPause. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two calls must stay
        // balanced.
        registerReceiver(mConnReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Pairs with the unregister in onPause, so a search that completes while the activity is
        // paused is not delivered here.
        AdvanceNews.getEventCentre().registerEventListener(
                "EVENT_SEARCH_COMPLETE", mSearchCompleteListener);

        // The flag is static and shared by every activity of this type, so each resume clears
        // whatever another screen left behind.
        setTouchIntercepted(false);

        // Reapplies the expansion state that the last paused activity saved into AdvanceNews.
        restoreSectionListState();

        refreshOfflineBanner();

        updateRecentViewedArea();

        // resumeTimers acts on all WebViews in the process, so a new, unattached instance is
        // enough to resume JavaScript and layout timers.
        WebView webView = new WebView(this);
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mConnReceiver);

        AdvanceNews.getEventCentre().unregisterEventListener(
                mSearchCompleteListener);

        // Saving here, before the next activity's onResume restores the state, is what carries
        // expanded groups across screens.
        saveSectionListState();
        // pauseTimers is also process-wide, pausing timers for every WebView while this activity
        // is in the background.
        WebView webView = new WebView(this);
        webView.pauseTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveCurrentRegion();
    }

    /**
     * Stores the current region's name under "region" in the private "advance_region" preferences.
     * It writes nothing when there is no current region.
     */
    protected void saveCurrentRegion(){
        Region currRegion = AdvanceNews.getInstance().getCurrentRegion();
        if(currRegion != null ){
            // commit() writes synchronously, so the region name is stored
            // by the time onStop returns.
            SharedPreferences prefs = getSharedPreferences("advance_region", Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString("region", currRegion.name);
            editor.commit();
        }

    }

    /**
     * A broadcast that reports no connectivity always goes to lostConnectivity. Any other
     * broadcast goes to reGainConnectivity only when the app is marked offline, so repeated
     * connected broadcasts do not reload the section again. CONNECTION_CHANGE is sent in both
     * cases, but only when an offline banner view exists.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (mOfflineView != null) {
                boolean noConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if ((noConnectivity == true)) {
                    lostConnectivity();

                } else {
                    if (AdvanceNews.getInstance().getOnlineState() == false) {
                        reGainConnectivity();
                    }
                }

                AdvanceNews.getEventCentre().send("CONNECTION_CHANGE");
            }
        }
    };

    /**
     * The banner is shown only when the network is down and the banner setting is enabled. It is
     * hidden in every other case, including when the user closed it with the network still down.
     */
    public void refreshOfflineBanner() {
        if (mOfflineView != null) {
            if (AdvanceNews.getInstance().isNetworkConnected() == false
                    && OfflineBannerSetting.isBannerEnabled()) {
                mOfflineView.setVisibility(View.VISIBLE);
            } else {
                mOfflineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records expansion only for the single-region adapter. The array length equals the group
     * count: for example, three groups with only the second expanded are stored as {false, true,
     * false}. For multi-region lists the stored array is left as it was.
     */
    public void saveSectionListState() {
        if (mRegionList != null) {
            ExpandableListAdapter adapter = mRegionList
                    .getExpandableListAdapter();
            if (adapter != null && adapter instanceof OneRegionListAdapter) {
                int count = adapter.getGroupCount();
                AdvanceNews.mSectionExpandedArray = new boolean[count];
                for (int i = 0; i < count; i++) {
                    AdvanceNews.mSectionExpandedArray[i] = mRegionList
                            .isGroupExpanded(i);
                }
            }
        }
    }

    /**
     * For the single-region adapter, each stored flag is applied to the group with the same index.
     * For any other adapter, the remembered region index is expanded and the adapter refreshed.
     * initializeSectionList only installs these two adapter types, which the cast relies on.
     * Nothing happens when the saved array is null, even for multi-region lists.
     */
    public void restoreSectionListState() {
        if (mRegionList != null) {
            if (AdvanceNews.mSectionExpandedArray != null) {
                if (mRegionList.getExpandableListAdapter() instanceof OneRegionListAdapter) {
                    for (int i = 0; i < AdvanceNews.mSectionExpandedArray.length; i++) {
                        if (AdvanceNews.mSectionExpandedArray[i]) {
                            mRegionList.expandGroup(i);
                        } else {
                            mRegionList.collapseGroup(i);
                        }
                    }
                } else {
                    mRegionList.expandGroup(AdvanceNews.mRegionIndex);
                    RegionListAdapter adapter = (RegionListAdapter) mRegionList
                            .getExpandableListAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * This method should only be called from an UI Thread since it call code
     * that would directly affect the UI
     */
    public void lostConnectivity() {

        // The banner fades in only when it is enabled, but the close handler, the pull-to-refresh
        // disable and the offline flag are set every time. Closing the banner also turns the
        // banner setting off, which keeps refreshOfflineBanner from showing it again until
        // reGainConnectivity turns it back on. On tablets the alert icon is shown even when the
        // banner is disabled.
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.fade_in);
        animation.reset();
        if (OfflineBannerSetting.isBannerEnabled()) {
            mOfflineView.startAnimation(animation);
            mOfflineView.setVisibility(View.VISIBLE);
        }
        mOfflineView.findViewById(R.id.offline_banner_close)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOfflineView.setVisibility(View.GONE);
                        OfflineBannerSetting.setBannerState(false);
                    }
                });

        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setEnabled(false);
        }
        AdvanceNews.getInstance().setOnlineState(false);
        if (!AdvanceNewsApplication.getInstance().isSmartPhone())
            mOfflineView.findViewById(R.id.offline_alert_icon).setVisibility(
                    View.VISIBLE);
    }

    /**
     * This method should only be called from an UI Thread since it call code
     * that would directly affect the UI
     */

    public void reGainConnectivity() {

        // Turning the banner setting back on here means the next loss of connectivity shows the
        // banner again, even if the user closed it last time. The online flag is set only at the
        // end, after the section has been switched again.
        OfflineBannerSetting.setBannerState(true);
        mOfflineView.setVisibility(View.GONE);
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setEnabled(true);
        }
        refreshAppConfig();
        AdvanceNews advance = AdvanceNews.getInstance();

        // This reloads the current section and subsection through switchSection, which also closes
        // the menu and removes any search results.
        if (shouldChangeSection()) {
            switchSection(advance.getCurrentSection(), advance.getCurrentSubSection());
        }

        AdvanceNews.getInstance().setOnlineState(true);
    }

    /**
     * Returns true here, so reconnecting always reloads the current section. A subclass can
     * override it to skip that step.
     */
    protected boolean shouldChangeSection() {
        return true;
    }

    /**
     * Parses the config only when none is loaded yet, so reconnecting does not replace a config
     * that was already parsed.
     */
    public void refreshAppConfig() {
        if (AdvanceNews.getInstance().getAppConfig() == null) {
            AdvanceNews.getInstance().parseAppConfig();
        }
    }

    /**
     * Each slot that exists gets a placeholder sized for the device before its request: 728x90 on
     * tablets and 320x50 on phones. Nothing is requested while mIsBannerAdOnScreen is false.
     */
    public void refreshAd() {
        if (mIsBannerAdOnScreen) {
            if (mFixedAdView != null) {
                if (!AdvanceNewsApplication.getInstance().isSmartPhone())
                    mFixedAdView.setPlaceHolder(R.drawable.ad_728x90);
                else
                    mFixedAdView.setPlaceHolder(R.drawable.ad_320x50);

                mFixedAdView.requestAd();
            }

            if (mInlineAdView != null) {
                if (!AdvanceNewsApplication.getInstance().isSmartPhone())
                    mInlineAdView.setPlaceHolder(R.drawable.ad_728x90);
                else
                    mInlineAdView.setPlaceHolder(R.drawable.ad_320x50);

                mInlineAdView.requestAd();
            }
        }
    }

    /**
     * Should only be call from UI Thread
     */
    public void toggleLeftMenu(View view) {
        ImageView hamburger = (ImageView) findViewById(R.id.left_nav_button);

        if (isLeftMenuShown() == false) {
            if (hamburger != null) {
                hamburger.setImageResource(R.drawable.ic_action_list_hit);
            }
            resetSearchBar();

            mMainView.postDelayed(new Runnable() {
                public void run() {
                    AdvanceNews.getEventCentre().send("EVENT_LEFT_MENU_OPENED");
                }
            }, 500);

            updateRecentViewedArea();

        } else {
            if (hamburger != null) {
                hamburger.setImageResource(R.drawable.ic_action_list);
            }
            AdvanceNews.getInstance().getSearchManager()
                    .cancelFetchSearchAsyncTask();
        }

        mMainView.toggleMenu();
    }

    /**
     * Does nothing when the menu is already closed, unlike toggleLeftMenu, which would open it.
     */
    public void closeLeftMenu() {
        if (isLeftMenuShown())
            toggleLeftMenu(null);
    }

    /**
     * Only tablets get the inline search row, so only there does the header need resetting to its
     * tap-to-search row, with the input row and spinner hidden.
     */
    private void resetSearchBar() {
        if (!AdvanceNewsApplication.getInstance().isSmartPhone()) {
            if (mSectionListHeader != null) {
                RelativeLayout searchSelectLayout = (RelativeLayout) mSectionListHeader
                        .findViewById(R.id.search_select_layout);
                searchSelectLayout.setVisibility(View.VISIBLE);

                RelativeLayout searchActionLayout = (RelativeLayout) mSectionListHeader
                        .findViewById(R.id.search_action_layout);
                searchActionLayout.setVisibility(View.GONE);

                ProgressBar pBar = (ProgressBar) mSectionListHeader
                        .findViewById(R.id.search_progress);
                pBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first removes search results, and does only that when there were some. The menu is
        // closed only when there were no results to remove.
        if (removeSearchFragment()) {
            return;
        }
        if (isLeftMenuShown()) {
            toggleLeftMenu(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks the fragment up by tag, so it works even when mSearchResultsFragment is null. If
     * commit throws IllegalStateException, the error is only logged. The width listener, field,
     * cover click and the true result are still handled as if the fragment had been removed.
     */
    public boolean removeSearchFragment() {
        boolean searchFragmentRemoved;
        if (getSupportFragmentManager().findFragmentByTag(
                "search_results_fragment") != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            try {
                transaction.remove(
                        getSupportFragmentManager().findFragmentByTag(
                                "search_results_fragment"))
                        .commit();
            } catch (IllegalStateException e) {
                Log.e("Cannot remove search fragment", e.getMessage());
            }

            mMainView
                    .removeOnWidthChangeListener("SEARCH_RESULTS");
            mSearchResultsFragment = null;
            mMainView.enableContentCoverClick();
            searchFragmentRemoved = true;
        } else {
            searchFragmentRemoved = false;
        }
        return searchFragmentRemoved;
    }

    /**
     * A missing sliding view counts as a closed menu, so callers can test this before the layout
     * is set.
     */
    public Boolean isLeftMenuShown() {
        return mMainView != null && mMainView.isMenuShown();
    }

    /**
     * Clears search results, toggles the menu, and opens SavedArticleActivity unless that is
     * already the current screen.
     */
    public void startSavedArticleActivity(View view) {
        removeSearchFragment();

        toggleLeftMenu(null);

        if (getClass() != SavedArticleActivity.class) {
            Intent intent = new Intent(getBaseContext(),
                    SavedArticleActivity.class);
            startActivity(intent);
        } else {

            removeSearchFragment();
        }
    }

    /**
     * Flips the stored flag (false becomes true, and true becomes false, with false as the default
     * when unset). It then reads the flag back to choose the switch image. commit updates the
     * in-memory preferences first, so the read-back already sees the new value.
     */
    public void updateBigPhotos(View view) {

        SharedPreferences prefs = AdvanceNewsApplication.getInstance()
                .getSharedPreferences("BigPhotos", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("BigPhotos", !prefs.getBoolean("BigPhotos", false));

        ed.commit();

        ImageView bigPhotoImage = (ImageView) findViewById(R.id.toggleButtonBigPhotos);

        if (bigPhotoImage != null) {
            bigPhotoImage.setImageResource((prefs.getBoolean("BigPhotos", false)) ? R.drawable.switch_on
                    : R.drawable.switch_off);
        }
    }

    /**
     * The big-photos row is shown on phones only. The switch image follows
     * AdvanceNews.isBigPhoto() instead of reading the preference directly.
     */
    public void initializeBigPhotos() {
        if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
            View bigPhotoView = findViewById(R.id.big_photos_select_layout);
            if (bigPhotoView != null)
                bigPhotoView.setVisibility(View.VISIBLE);
            boolean bigPhotos = AdvanceNews.getInstance().isBigPhoto();
            ImageView bigPhotoImage = (ImageView) findViewById(R.id.toggleButtonBigPhotos);
            if (bigPhotoImage != null) {
                bigPhotoImage
                        .setImageResource((bigPhotos) ? R.drawable.switch_on
                                : R.drawable.switch_off);
            }
        }
    }

    private void performSearch(String searchString) {
        // A new listener replaces the field on each search, and the one it replaces stops
        // listening. onResume re-registers whichever listener the field holds at that time.
        AdvanceNews.getEventCentre().unregisterEventListener(mSearchCompleteListener);
        // Phones close the menu and, 500 ms later, stop listening and start SearchResultsActivity
        // with the results and the term. Tablets hide the keyboard, drop any earlier results
        // fragment, put a new one into main_content under the shared tag, and disable the cover
        // click, which removeSearchFragment turns back on. On tablets the listener stays
        // registered after it fires.
        mSearchCompleteListener = new EventListener() {
            public void handleEvent(final Event event) {
                mSearching = false;

                ProgressBar pBar = (ProgressBar) findViewById(R.id.search_progress);
                pBar.setVisibility(View.GONE);
                ImageView searchAction = (ImageView) findViewById(R.id.search_action);
                searchAction.setVisibility(View.VISIBLE);

                if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
                    toggleLeftMenu(null);

                    mMainView.postDelayed(new Runnable() {
                        public void run() {
                            AdvanceNews
                                    .getEventCentre()
                                    .unregisterEventListener(
                                            mSearchCompleteListener);

                            Intent intent = new Intent(getBaseContext(),
                                    SearchResultsActivity.class);
                            intent.putExtra("SEARCH_RESULTS",
                                    event.getSerializableProperty("SEARCH_RESULTS"));
                            intent.putExtra("SEARCH_TERM",
                                    event.getStringProperty("SEARCH_TERM"));

                            startActivity(intent);
                        }
                    }, 500);

                } else {
                    closeKeyboard(AdNewsTopActivity.this);

                    if (getSupportFragmentManager().findFragmentByTag(
                            "search_results_fragment") != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(getSupportFragmentManager()
                                        .findFragmentByTag(
                                                "search_results_fragment"))
                                .commit();
                    }
                    mSearchResultsFragment = new SearchResultsFragment();

                    Bundle bdl = new Bundle();
                    bdl.putSerializable("SEARCH_RESULTS",
                            event.getSerializableProperty("SEARCH_RESULTS"));
                    bdl.putString("SEARCH_TERM",
                            event.getStringProperty("SEARCH_TERM"));
                    mSearchResultsFragment.setArguments(bdl);

                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.main_content,
                            mSearchResultsFragment,
                            "search_results_fragment");

                    transaction.commit();
                    mMainView.disableContentCoverClick();
                }
            }
        };

        // Registering before the search starts means the completion event always finds a listener
        // in place.
        AdvanceNews.getEventCentre().registerEventListener(
                "EVENT_SEARCH_COMPLETE", mSearchCompleteListener);

        AdvanceNews.getInstance().getSearchManager().executeSearch(searchString);

        // Set after the search is launched and cleared only by the completion handler.
        mSearching = true;
    }

    protected SlidingView getLeftMenuView() {
        return mMainView;
    }

    /**
     * The header is inflated and added only when the list has no header yet, so calling this again
     * does not stack headers. Search wiring and the big-photos switch are set up again on every
     * call.
     */
    public void addListViewHeader() {

        LayoutInflater inflater = getLayoutInflater();
        if (mRegionList.getHeaderViewsCount() == 0) {
            mSectionListHeader = (LinearLayout) inflater.inflate(R.layout.index_left_nav_header, null);
            mRegionList.addHeaderView(mSectionListHeader);
            mRecentVisitedArea = (RecentVisitedView) mSectionListHeader.findViewById(R.id.recent_visited_area);
        }

        setupSearchText(mSectionListHeader);
        initializeBigPhotos();
    }

    /**
     * With one region, the single-region adapter expands the first group, with animation, unless
     * saved state exists to restore. With several regions, expanding one group collapses all the
     * others, and moving to a different region clears the saved expansion array. With zero regions
     * it retries every 1000 ms until regions load. For example, with three regions, mRegionIndex 0
     * and group 2 expanded, groups 0 and 1 collapse, the array is cleared and mRegionIndex becomes
     * 2.
     */
    public void initializeSectionList() {
        mRegionList = (ExpandableListView) findViewById(R.id.section_list);
        int regionSize = AdvanceNews.getInstance().getAllRegion().size();
        if (regionSize == 1) {
            addListViewHeader();
            OneRegionListAdapter adapter = new OneRegionListAdapter(this, mRegionList);
            mRegionList.setAdapter(adapter);
            if (AdvanceNews.mSectionExpandedArray == null)
                mRegionList.expandGroup(0, true);
            else {
                restoreSectionListState();
            }

        } else if (regionSize > 1) {
            addListViewHeader();
            final RegionListAdapter adapter = new RegionListAdapter(this, mRegionList);

            mRegionList.setAdapter(adapter);

            mRegionList
                    .setOnGroupExpandListener(new OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {

                            int len = adapter.getGroupCount();

                            for (int i = 0; i < len; i++) {
                                if (i != groupPosition) {
                                    mRegionList.collapseGroup(i);
                                }
                            }

                            if (AdvanceNews.mRegionIndex != groupPosition) {
                                AdvanceNews.mSectionExpandedArray = null;
                            }

                            AdvanceNews.mRegionIndex = groupPosition;
                        }
                    });

            // Reopens the region remembered in the static index, which starts the expand listener
            // above.
            mRegionList.expandGroup(AdvanceNews.mRegionIndex, true);
        } else {
            // regions not loaded yet, retry later
            mRegionList.postDelayed(new Runnable() {
                public void run() {
                    initializeSectionList();
                }
            }, 1000L);
        }

        // Runs in every branch, including the retry branch, but the footer's own check keeps it
        // from being added twice.
        addFooterToRegionList();
    }

    /**
     * A footer view is inflated on every call, but it is attached only when the list has no footer
     * yet. The footer shows the application's version name.
     */
    public void addFooterToRegionList() {
        TextView versionText;
        View footer = getLayoutInflater().inflate(R.layout.version_view, null);
        if (footer != null && mRegionList.getFooterViewsCount() == 0) {
            versionText = (TextView) footer.findViewById(R.id.version_text);
            versionText.setText(AdvanceNewsApplication.getInstance()
                    .getVersionName());

            mRegionList.addFooterView(footer);
        }
    }

    public void updateRecentViewedArea() {
        if (mRecentVisitedArea != null) {
            mRecentVisitedArea.updateRecentViewedArea();
        }
    }

    /**
     * Phones are held in portrait (either way up, by sensor). Tablets follow the sensor in any
     * orientation.
     */
    public void setOrientation() {

        if (AdvanceNewsApplication.getInstance().isSmartPhone())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * The title extra is added only when a title is given, so WebViewActivity gets just the URL
     * otherwise.
     */
    public void openWebView(String url, String topBarTitle) {
        Intent intent = new Intent(this,
                WebViewActivity.class);
        intent.putExtra("com.bravevan.news.activities.WebViewActivity.link.url",
                url);
        if (topBarTitle != null) {
            intent.putExtra("com.bravevan.news.activities.WebViewActivity.SECTION_NAME", topBarTitle);
        }
        startActivity(intent);
    }

    /**
     * Event data names the region, section and optional feed. An unknown section only closes the
     * menu. For a feed, the viewed time is stamped. A web-view feed closes the menu and opens the
     * page after 500 ms, while any other feed switches section in place. The feed is recorded in
     * recently visited either way. Without a feed name, the whole section is shown.
     */
    protected EventListener switchSectionListener = new EventListener() {

        @Override
        public void handleEvent(Event event) {
            String sectionName = event
                    .getStringProperty("SECTION_ID");
            String subSectionName = event.getStringProperty(
                    "KEY_FEED_TITLE");
            String regionName = event.getStringProperty(
                    "KEY_REGION_TITLE");

            Section selectedSection = AdvanceNews.getInstance()
                    .getSection(regionName, sectionName, subSectionName);

            if (selectedSection == null) {
                closeLeftMenu();
            } else {
                if (subSectionName != null) {
                    final Feed feed = selectedSection.getFeed(subSectionName);
                    if (feed != null)
                        feed.viewedTime = System.currentTimeMillis();
                    if (feed != null && feed.isWebView()) {
                        closeLeftMenu();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                openWebView(feed.url, feed.title);
                            }
                        }, 500);
                    } else {
                        switchSection(selectedSection, subSectionName);
                    }

                    AdvanceNews.getInstance().getRecentlyVisitedFeeds()
                            .addSelectedFeed(selectedSection.getFeed(subSectionName));

                } else {
                    switchSection(selectedSection, null);
                }
            }

        }
    };


    /**
     * The menu closes even when the section is null. Otherwise the subsection is stored on the
     * section object itself, the section becomes current, any search results are removed, and
     * mSwitchingSection is set before the display hook runs.
     */
    public void switchSection(Section selectedSection, String subSectionName) {
        closeLeftMenu();

        if (selectedSection != null) {

            selectedSection.selectedSubSection = subSectionName;

            // record which section we are switching to
            AdvanceNews.getInstance().setCurrentSection(selectedSection);

            removeSearchFragment();

            // switch the display

            mSwitchingSection = true;
            displayNewSection();
        }
    }

    /**
     * selectedSection is dereferenced, so callers must pass a non-null section. The tracked URL
     * comes from getAnalyticsRemainUrl.
     */
    public void trackAnalytics(Section selectedSection, String subSectionName) {
        AnalyticsDataContainer adc = AdvanceNews.getInstance()
                .getAnalyticsWithCommonConfiguration();

        adc.setUrl(getAnalyticsRemainUrl(selectedSection.sectionName, subSectionName));

        AdvanceNews.getInstance().getmAnalyticsManager().trackNonArticlePage(adc);
    }

    /**
     * A subsection wins over the section, and the home section maps to an empty path. For example,
     * ("news", "local") gives "local/", ("news", null) gives "news/", the home identifier with
     * null gives "", and a null section gives "" whatever the subsection.
     */
    public String getAnalyticsRemainUrl(String sectionName, String subSectionName) {
        String analyticsRemainUrl = "";
        if (sectionName != null) {

            if (subSectionName != null) {
                analyticsRemainUrl = subSectionName + "/";
            } else if (!sectionName.equals(AdvanceNews.HOME_SECTION_IDENTIFIER)) {
                analyticsRemainUrl = sectionName + "/";
            }
        }
        return analyticsRemainUrl;
    }

    /**
     * Requests a switch to the region's default section unless the current section already has the
     * same name and region and no subsection is selected. The switch goes through
     * AdvanceNews.requestSwitchSection rather than calling switchSection directly.
     */
    public void switchHomeSection() {
        AdvanceNews advance = AdvanceNews.getInstance();
        AppConfig config = advance.getAppConfig();

        if (config != null) {
            Section defaultSection = config.getDefaultSection(advance
                    .getCurrentRegion());

            Section curSection = advance.getCurrentSection();

            if (!(curSection != null
                    && curSection.sectionName != null
                    && curSection.sectionName
                            .equals(defaultSection.sectionName)
                            && curSection.regionName.equals(defaultSection.regionName)
                    && advance.getCurrentSubSection() == null)) {
                AdvanceNews.getInstance().requestSwitchSection(defaultSection, null);
            }
        }

    }

    /**
     * Empty in this class. switchSection calls it last, after the new section has been recorded as
     * current.
     */
    public void displayNewSection() {
    }

    /**
     * Starts SearchResultsActivity without results or a term, unlike the phone path in
     * performSearch, which passes both.
     */
    public void openSearchResultActivity() {
        Intent intent = new Intent(getBaseContext(),
                SearchResultsActivity.class);

        startActivity(intent);
    }

    /**
     * On phones, tapping search closes the menu and opens the search screen 500 ms later. On
     * tablets it swaps to the input row, clears the text, installs fresh handlers on every tap and
     * shows the keyboard. A query made only of spaces, such as "   ", becomes "" after the spaces
     * are stripped and starts nothing. Other whitespace is not stripped.
     */
    public void setupSearchText(final LinearLayout header) {
        TextView searchSelect = (TextView) header
                .findViewById(R.id.search_select);
        if (searchSelect != null) {
            searchSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AdvanceNewsApplication.getInstance().isSmartPhone()) {
                        toggleLeftMenu(null);

                        mMainView.postDelayed(new Runnable() {
                            public void run() {
                                openSearchResultActivity();
                            }
                        }, 500);

                    } else {

                        RelativeLayout searchSelectLayout = (RelativeLayout) header
                                .findViewById(R.id.search_select_layout);
                        searchSelectLayout.setVisibility(View.GONE);

                        RelativeLayout searchActionLayout = (RelativeLayout) header
                                .findViewById(R.id.search_action_layout);
                        searchActionLayout.setVisibility(View.VISIBLE);

                        final EditText searchText = (EditText) header
                                .findViewById(R.id.search_text);
                        final ImageView searchAction = (ImageView) header
                                .findViewById(R.id.search_action);

                        searchText.setText("");
                        searchText
                                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v,
                                                                  int actionId, KeyEvent event) {
                                        boolean result = false;
                                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                            String searchString = searchText.getText()
                                                    .toString();
                                            // A blank query is consumed (returning true), so the
                                            // keyboard stays up with the search action.
                                            if (searchString.replace(" ", "").length() == 0) {
                                                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                                                result = true;
                                            } else {
                                                ProgressBar pBar = (ProgressBar) findViewById(R.id.search_progress);
                                                pBar.setVisibility(View.VISIBLE);
                                                searchAction.setVisibility(View.GONE);

                                                // The spinner shows even when a search is already
                                                // running, because the running search's completion
                                                // handler hides it again.
                                                if (mSearching == false) {
                                                    performSearch(searchString);
                                                }
                                            }

                                        }
                                        return result;
                                    };
                                });

                        searchAction.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String searchString = searchText.getText().toString();
                                if (searchString.replace(" ", "").length() != 0) {
                                    ProgressBar pBar = (ProgressBar) findViewById(R.id.search_progress);
                                    searchAction.setVisibility(View.GONE);
                                    pBar.setVisibility(View.VISIBLE);
                                    if (mSearching == false) {
                                        performSearch(searchString);
                                    }
                                }
                            }
                        });

                        searchText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchText, 0);
                    }
                }
            });
        }
    }


    /**
     * context must be an Activity because of the cast. The keyboard is hidden only when the
     * focused view is an EditText.
     */
    public static void closeKeyboard(Context context) {
        View view = ((Activity) context).getCurrentFocus();
        if (view != null && view instanceof EditText) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput hides the keyboard if it is already showing, so this only opens it when it
     * is hidden.
     */
    public static void openKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Static, so the value is shared by every activity of this type, and each onResume resets it
     * to false.
     */
    public static boolean isTouchIntercepted() {
        return mIsTouchIntercepted;
    }

    public static void setTouchIntercepted(boolean isTouchIntercepted) {
        AdNewsTopActivity.mIsTouchIntercepted = isTouchIntercepted;
    }

    private static boolean mIsTouchIntercepted = false;

    /**
     * The menu key is written only when the sliding view exists, which matches onCreate reading it
     * only in that case. The banner flag is always written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mMainView != null) {
            outState.putBoolean(KEY_MENU_STATE, mMainView.isMenuShown());
        }

        outState.putBoolean(KEY_BANNER_ON_SCREEN, mIsBannerAdOnScreen);

        super.onSaveInstanceState(outState);
    }
}
