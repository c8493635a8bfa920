/*
 * Robolectric tests that launch the app through RunApp against the local stub server and drive the
 * index screen as a user would, with menu choices, pulls, scrolls, clicks and connectivity
 * broadcasts. The helpers find views by their shown text, read the river's titles from the list
 * adapter's cursors and send touch gestures. Each action is followed by RunApp.run, so the main
 * looper and background threads can finish before any assertion. Some tests swap
 * FeedTaskManager.sDownloadExecutor for a list collector, hold the queued downloads and release
 * them in a chosen order; the real executor is put back in a finally block. Tests that write stub
 * feed files delete them the same way, and storeConfig seeds a stored config before launch.
 */
package com.bravevan.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.config.ConfigJsonResourceRecord;
import com.bravevan.news.config.FeedTaskManager;
import com.bravevan.news.event.EventKeys;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.util.DownloadResults;
import com.bravevan.news.util.HttpClientDownloader;
import com.bravevan.news.view.FeaturedArticleAdapter;
import com.omniture.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * The URL the stored config record must hold after the first launch; it is on the same local
     * server and port as the feed and page URLs these tests expect.
     */
    private static final String CONFIG_URL = "http://localhost:18080/app_config.json";

    // ---------------------------------------------------------------- jobs

    @Test
    public void configIsDownloadedStoredAndHandsOverToTheRiver() throws Exception {
        // launch follows the started activities until IndexActivity runs, so by this point the
        // config download has ended.
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        assertTrue(RunApp.server().requests().contains("GET /app_config.json"));
        // The record is read back from the app's database, so this checks what was saved and not
        // only what is held in memory.
        ConfigJsonResourceRecord record = ConfigJsonResourceRecord.getRecord(AdvanceNews.getInstance().getWritableDatabase());
        assertEquals(CONFIG_URL, record.getUrl());
        assertTrue(record.getConfigJson().contains("\"region_name\": \"Shore\""));
        assertNotNull(record.getLastModified());
        // The served config yields two regions; index 1 is the one named Shore, which the
        // replacement tests below rename to Harbour.
        assertEquals(2, AdvanceNews.getInstance().getAllRegion().size());
        assertEquals("News", ((TextView) index.findViewById(R.id.index_header)).getText().toString());
    }

    @Test
    public void sectionRiverListsItsFeedsWithFeaturedOnTop() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        List<String> river = riverTitles(index);
        assertTrue(river.toString(), river.containsAll(List.of("Park gets new playground", "Election date set")));
        // The featured story is kept out of the river's rows but must still show in the featured
        // article area.
        assertFalse("featured articles stay out of the river", river.contains("Bridge reopens after repairs"));
        String shown = RunApp.shownTexts(index.findViewById(R.id.fragmentArticle));
        assertTrue(shown, shown.contains("Bridge reopens after repairs"));
        // saving the feeds and building the river leave no database cursor open
        assertEquals(List.of(), openCursorsOf("com.bravevan.news.atom.xml.ParsedAtomFeed"));
        assertEquals(List.of(), openCursorsOf("com.bravevan.news.view.RiverAdapter"));
    }

    @Test
    public void pullRefreshesAndLoadMoreFetchesPagesUpToTheLimit() throws Exception {
        // This stub file does not exist at launch, so the Politics feed that points to it starts
        // empty; the finally block removes it.
        File late = new File("stubs/site/feeds/browsing-late.xml");
        // Replacements come in pairs: Local now reads paged.xml and Politics reads
        // browsing-late.xml. A current date gets the server's 304, so the app keeps this stored
        // config.
        RunApp.storeConfig(new Date(), "feeds/local.xml", "feeds/paged.xml", "feeds/politics.xml", "feeds/browsing-late.xml");
        try {
            IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
            choose(index, "Politics");
            assertEquals(View.VISIBLE, index.findViewById(R.id.empty_text).getVisibility());
            // Gives the missing feed the contents of local.xml, so the pull that follows finds
            // stories where the launch found none.
            Files.writeString(late.toPath(), Files.readString(new File("stubs/site/feeds/local.xml").toPath()));
            pull(index);
            assertTrue(riverTitles(index).toString(), riverTitles(index).contains("Library extends hours"));

            choose(index, "Local");
            // The first page of paged.xml fills the river with 20 rows; each scrollToEnd can
            // trigger one load-more.
            assertEquals(20, riverTitles(index).size());
            scrollToEnd(index);
            assertTrue(riverTitles(index).toString(), riverTitles(index).contains("Older paged story 22"));
            scrollToEnd(index);
            scrollToEnd(index);
            List<String> requests = RunApp.server().requests();
            // Paging stops at a limit: paged3 is requested and paged4 never is, and the river ends
            // with 22 rows after three scrolls.
            assertTrue(requests.toString(), requests.contains("GET /feeds/paged3.xml"));
            assertFalse(requests.toString(), requests.contains("GET /feeds/paged4.xml"));
            assertEquals(22, riverTitles(index).size());
        } finally {
            late.delete();
        }
    }

    @Test
    public void subFeedPullWhoseFeaturedChildEndsLastShowsTheFeedAndTheNextPullRuns() throws Exception {
        File late = new File("stubs/site/feeds/browsing-subfeed.xml");
        // Local is pointed at browsing-subfeed.xml, which is filled from local.xml only after the
        // first load, so only the pull finds its stories.
        RunApp.storeConfig(new Date(), "feeds/local.xml", "feeds/browsing-subfeed.xml");
        try {
            IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
            choose(index, "Local");
            Files.writeString(late.toPath(), Files.readString(new File("stubs/site/feeds/local.xml").toPath()));
            // the test holds the pull's downloads and lets the featured child ("Local Top", asked first) end last
            List<Runnable> downloads = new ArrayList<Runnable>();
            // The saved executor is needed to run the held downloads later. While downloads::add
            // is installed, each download is only queued, and nothing reaches the server.
            Executor executor = FeedTaskManager.sDownloadExecutor;
            FeedTaskManager.sDownloadExecutor = downloads::add;
            try {
                pull(index);
            } finally {
                FeedTaskManager.sDownloadExecutor = executor;
            }
            // The second held download is released first, and the first one ("Local Top") is held
            // back.
            executor.execute(downloads.get(1));
            // Waits up to 100 rounds of 100 ms, until no more than one parse is counted as running
            // on the current section.
            for (int i = 0; i < 100 && AdvanceNews.getInstance().getCurrentSection().mParsingCount > 1; i++) {
                RunApp.run(100);
            }
            executor.execute(downloads.get(0));
            RunApp.run(3000);
            assertTrue(riverTitles(index).toString(), riverTitles(index).contains("Library extends hours"));

            // Counts the subfeed's requests before the second pull. The loop below waits up to 5
            // seconds for the count to change, and the assert wants exactly one more request,
            // which shows the second pull was not blocked by the first.
            int asked = VideoAndAdsTest.requestsFor("GET /feeds/browsing-subfeed.xml");
            pull(index);
            for (int i = 0; i < 50 && VideoAndAdsTest.requestsFor("GET /feeds/browsing-subfeed.xml") == asked; i++) {
                RunApp.run(100);
            }
            assertEquals(asked + 1, VideoAndAdsTest.requestsFor("GET /feeds/browsing-subfeed.xml"));
        } finally {
            late.delete();
        }
    }

    @Test
    public void leftMenuSwitchesRegionSectionAndSubFeedAndKeepsTheRegion() throws Exception {
        RunApp app = new RunApp();
        IndexActivity index = (IndexActivity) app.launch(IndexActivity.class);
        choose(index, "Traffic");
        // A menu choice of the web section Traffic starts WebViewActivity with the page URL
        // instead of loading a river.
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18080/page.html",
                web.getStringExtra(WebViewActivity.LINK_URL));

        clickIn(index.findViewById(R.id.section_list), "Shore");
        clickIn(index.findViewById(R.id.section_list), "Shore News");
        assertEquals("Shore News", ((TextView) index.findViewById(R.id.index_header)).getText().toString());
        assertTrue(riverTitles(index).toString(), riverTitles(index).contains("Lifeguards hired"));

        // a restart: the activity stops, then the process starts again
        app.controller().pause().stop();
        // A new AdvanceNews instance, together with the static resets in launch (mRegionIndex back
        // to 0), means the Shore that comes back must come from what the app saved.
        AdvanceNews.sInstance = new AdvanceNews();
        IndexActivity again = (IndexActivity) new RunApp().launch(IndexActivity.class);
        assertEquals("Shore", AdvanceNews.getInstance().getCurrentRegion().name);
        assertEquals("Shore News", ((TextView) again.findViewById(R.id.index_header)).getText().toString());
    }

    @Test
    public void webSectionHeaderReadsOnItsDarkBar() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        choose(index, "Traffic");
        // The WebViewActivity is built from the exact intent the index started, extras included.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        ViewGroup header = (ViewGroup) web.getActionBar().getCustomView();
        assertEquals("Back\nTraffic\n", RunApp.shownTexts(header));
        // The bar colour is the top-left pixel of the action bar drawable as an ARGB int.
        // calculateContrast needs an opaque background, so that pixel must have full alpha or the
        // call throws.
        int bar = ImageIO.read(new File("src/main/res/drawable/media_action_bar_background.png")).getRGB(0, 0);
        for (int i = 0; i < header.getChildCount(); i++) {
            // Every child of the header must be a TextView, or the cast fails.
            int text = ((TextView) header.getChildAt(i)).getCurrentTextColor();
            // A ratio of 4.5 to 1 is the WCAG AA minimum for normal-size text; calculateContrast
            // returns values from 1 to 21.
            assertTrue(RunApp.shownTexts(header.getChildAt(i)), ColorUtils.calculateContrast(text, bar) >= 4.5);
        }
    }

    @Test
    public void recentFeedOfTheOtherRegionMakesThatRegionCurrent() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        choose(index, "Local");
        choose(index, "Shore");
        clickIn(index.findViewById(R.id.section_list), "Shore News");
        assertEquals("Shore", AdvanceNews.getInstance().getCurrentRegion().name);

        // Opens the menu and gives its animation a second before its views are clicked.
        index.toggleLeftMenu(null);
        RunApp.run(1000);
        // The recent-feeds area is expanded before "Local" can be found in it.
        index.findViewById(R.id.recent_visited_indicator).performClick();
        clickIn(index.findViewById(R.id.recent_visited_area), "Local");
        RunApp.run(3000);
        assertEquals("Local", ((TextView) index.findViewById(R.id.index_header)).getText().toString());
        assertEquals("Metro", AdvanceNews.getInstance().getCurrentRegion().name);
        // The last tracked page view must name the region switched to, in lower case, under
        // prop33.
        Map<String, String> pageView = AppMeasurement.sTracked.get(AppMeasurement.sTracked.size() - 1);
        assertEquals(pageView.toString(), "metro", pageView.get("prop33"));
    }

    @Test
    public void menuKeepsRecentFeedsSwitchesBigPhotosAndShowsTheVersion() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        choose(index, "Local");
        choose(index, "Politics");
        index.toggleLeftMenu(null);
        RunApp.run(1000);
        View recent = index.findViewById(R.id.recent_visited_area);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // Recent feeds are listed newest first, so after Local and then Politics the order is
        // Politics, Local.
        List<String> feeds = AdvanceNews.getInstance().getRecentlyVisitedFeeds().getFeeds().stream()
                .map(feed -> feed.title).collect(java.util.stream.Collectors.toList());
        assertEquals(List.of("Politics", "Local"), feeds);

        // River rows are horizontal until big photos are switched on; after that they are
        // vertical.
        assertEquals(LinearLayout.HORIZONTAL, riverRowOrientation(index));
        index.findViewById(R.id.big_photos_select_layout).performClick();
        RunApp.run(1000);
        assertTrue(AdvanceNews.getInstance().isBigPhoto());
        assertEquals(LinearLayout.VERTICAL, riverRowOrientation(index));

        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // The version is found only by scrolling the section list row by row, so it may sit below
        // the first screen.
        assertNotNull(scrollTo(index.findViewById(R.id.section_list), version));
    }

    @Test
    public void offlineBannerShowsTheConfigMessageKeepsArticlesAndRefreshesOnReturn() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        ConnectivityManager cm = (ConnectivityManager) index.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clears the active network and broadcasts loss of connectivity, as the system would when
        // the device goes offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        index.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        RunApp.run(3000);
        View banner = index.findViewById(R.id.offline_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner text is the offline message from the served config.
        assertTrue(RunApp.shownTexts(banner).contains("You are offline. Showing saved stories."));
        assertTrue(riverTitles(index).contains("Park gets new playground"));
        banner.findViewById(R.id.offline_banner_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // A refresh while still offline must not bring back a banner the reader closed.
        index.refreshOfflineBanner();
        assertEquals(View.GONE, banner.getVisibility());

        // The request log's size before reconnecting marks where to slice, so only requests made
        // after the return are checked.
        int before = RunApp.server().requests().size();
        shadowOf(cm).setActiveNetworkInfo(online);
        index.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RunApp.run(3000);
        assertTrue(RunApp.server().requests().subList(before, RunApp.server().requests().size())
                .contains("GET /feeds/local.xml"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void notModifiedConfigKeepsTheStoredConfig() throws Exception {
        // The stored config renames Shore to Harbour and has a current date, so the server's 304
        // leaves that stored text in use.
        RunApp.storeConfig(new Date(), "\"region_name\": \"Shore\"", "\"region_name\": \"Harbour\"");
        new RunApp().launch(IndexActivity.class);
        assertEquals("Harbour", AdvanceNews.getInstance().getAllRegion().get(1).name);
    }

    @Test
    public void failedConfigDownloadKeepsTheStoredConfig() throws Exception {
        // Replacing "app_config.json" changes every occurrence, including configuration_url, which
        // storeConfig reads for the record's URL. The app then asks for missing_config.json, and
        // that download must fail.
        RunApp.storeConfig(null, "\"region_name\": \"Shore\"", "\"region_name\": \"Harbour\"",
                "app_config.json", "missing_config.json");
        new RunApp().launch(IndexActivity.class);
        assertTrue(RunApp.server().requests().contains("GET /missing_config.json"));
        assertEquals("Harbour", AdvanceNews.getInstance().getAllRegion().get(1).name);
    }

    @Test
    public void aDeviceInAnotherLanguageReadsTheEnglishFeedDatesAndKeepsItsUnchangedConfig() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched for the whole JVM, so the finally block must restore it
        // before other tests run.
        Locale.setDefault(Locale.FRANCE);
        try {
            RunApp.storeConfig(new Date(), "\"region_name\": \"Shore\"", "\"region_name\": \"Harbour\"");
            new RunApp().launch(IndexActivity.class);
            // the If-Modified-Since date is one the server reads: 304, and the stored config stays
            assertEquals("Harbour", AdvanceNews.getInstance().getAllRegion().get(1).name);
            // every article and video entry has its date
            for (String feedType : new String[] {"0", "1"}) {
                // COUNT(publishedDate) counts only non-null dates, so equal counts mean no entry
                // of that type lacks a date. The first assert keeps an empty table from passing.
                Cursor dated = AdvanceNews.getInstance().getReadableDatabase().rawQuery(
                        "SELECT COUNT(*), COUNT(publishedDate) FROM AtomEntry WHERE feedType=?", new String[] {feedType});
                dated.moveToFirst();
                assertTrue(feedType, dated.getInt(0) > 0);
                assertEquals(feedType, dated.getInt(0), dated.getInt(1));
                // Each cursor is closed before the next query, so no cursor is left open.
                dated.close();
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void subFeedRefreshedAgainWhileItsPullLoadsCompletesWhenBothHaveEnded() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        choose(index, "Local");
        List<String> completions = new ArrayList<String>();
        // Records the feed title of each section-parse-complete event; one entry per completion is
        // expected.
        EventListener counter = event -> completions.add(event.getStringProperty(EventKeys.KEY_FEED_TITLE));
        AdvanceNews.getEventCentre().registerEventListener(EventKeys.EVENT_SECTION_PARSED_COMPLETE, counter);
        List<Runnable> downloads = new ArrayList<Runnable>();
        Executor executor = FeedTaskManager.sDownloadExecutor;
        FeedTaskManager.sDownloadExecutor = downloads::add;
        try {
            pull(index);
            // the feed chosen again from the menu while the pull still loads
            choose(index, "Local");
        } finally {
            FeedTaskManager.sDownloadExecutor = executor;
        }
        // Two loads, the pull and the repeated menu choice, each queue two downloads.
        assertEquals(4, downloads.size());
        executor.execute(downloads.get(0));
        executor.execute(downloads.get(1));
        RunApp.run(3000);
        // Ending the first load's downloads must not complete the section while the second load
        // still waits.
        assertEquals("the second pull still loads", List.of(), completions);
        executor.execute(downloads.get(2));
        executor.execute(downloads.get(3));
        RunApp.run(3000);
        // After all four downloads end, exactly one completion is reported, for Local.
        assertEquals(List.of("Local"), completions);
        // The counter is removed so later events do not reach this test's list.
        AdvanceNews.getEventCentre().unregisterEventListener(counter);
    }

    @Test
    public void featuredFeedThatEmptiesHidesTheFeaturedArticles() throws Exception {
        File featured = new File("stubs/site/feeds/browsing-featured.xml");
        String top = Files.readString(new File("stubs/site/feeds/top.xml").toPath());
        RunApp.storeConfig(new Date(), "feeds/top.xml", "feeds/browsing-featured.xml");
        // The featured feed starts as a copy of top.xml, so the featured story shows at launch.
        Files.writeString(featured.toPath(), top);
        try {
            RunApp app = new RunApp();
            IndexActivity index = (IndexActivity) app.launch(IndexActivity.class);
            View shown = index.findViewById(R.id.fragmentArticle);
            assertTrue(RunApp.shownTexts(shown), RunApp.shownTexts(shown).contains("Bridge reopens after repairs"));
            // Keeps the text up to the first <item> and closes the channel, giving a feed with no
            // items; top.xml must contain an <item> or substring throws.
            Files.writeString(featured.toPath(), top.substring(0, top.indexOf("<item>")) + "</channel></rss>");
            pull(index);
            assertEquals(View.GONE, shown.getVisibility());

            // once the screen is gone, its featured pager no longer handles the feeds' events
            Field listener = FeaturedArticleAdapter.class.getDeclaredField("feedUpdateListener");
            listener.setAccessible(true);
            Object feedUpdates = listener.get(((ViewPager) index.findViewById(R.id.phone_featured_article_view_pager)).getAdapter());
            app.controller().pause().stop().destroy();
            // After destroy, the listener must no longer be registered for feed-parsed events.
            assertFalse(SavedAndSearchTest.listeners(EventKeys.EVENT_FEED_PARSED).contains(feedUpdates));
        } finally {
            featured.delete();
        }
    }

    @Test
    public void feedThatCannotBeCachedIsAFailedDownload() throws Exception {
        String url = "http://localhost:18080/feeds/local.xml";
        // Starts the local server without launching the app, because this test calls the
        // downloader directly.
        RunApp.server();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                AdvanceNews.getInstance().getFileCacheManager().getCacheFilename(url));
        cached.delete();
        // A directory now takes the cache file's path, so the download cannot write its file.
        // delete runs first so that mkdirs creates the directory and returns true.
        assertTrue(cached.mkdirs());
        try {
            DownloadResults<File> results = new HttpClientDownloader.HttpClientFileDownloader(url).download();
            // Any status but 200 counts as failed, so the test does not depend on which code the
            // downloader reports.
            assertFalse(results.getStatusCode() == 200);
        } finally {
            // File.delete removes the directory, which is still empty.
            cached.delete();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Where the database cursors that the class opened and that are still open were opened. */
    static List<String> openCursorsOf(String className) {
        List<String> open = new ArrayList<String>();
        // Each close-guard error is read as a list of class.method frames from its stack trace.
        for (Throwable cursor : ShadowCloseGuard.getErrors()) {
            List<String> frames = new ArrayList<String>();
            for (StackTraceElement frame : cursor.getStackTrace()) {
                frames.add(frame.getClassName() + "." + frame.getMethodName());
            }
            // An error is kept only when its stack passes through both the given class and a
            // rawQuery call.
            if (frames.stream().anyMatch(frame -> frame.startsWith(className + "."))
                    && frames.stream().anyMatch(frame -> frame.contains("rawQuery"))) {
                // The first com.bravevan frame is reported, which may sit below the class itself;
                // for class names under com.bravevan that frame always exists.
                open.add(frames.stream().filter(frame -> frame.startsWith("com.bravevan")).findFirst().get());
            }
        }
        return open;
    }

    /** Opens the menu, chooses a section or feed by its title, and lets the river load. */
    static void choose(IndexActivity index, String title) throws Exception {
        if (!index.isLeftMenuShown()) {
            index.toggleLeftMenu(null);
            RunApp.run(1000);
        }
        View list = index.findViewById(R.id.section_list);
        // When the title is not shown, News is clicked first; clickIn then fails the test if the
        // title still cannot be found.
        if (find(list, title) == null) {
            clickIn(list, "News");
        }
        clickIn(list, title);
        RunApp.run(3000);
    }

    private static void clickIn(View root, String text) throws Exception {
        // clickIn fails with the shown texts as its message when the text cannot be found, which
        // makes a misnamed title easy to see.
        TextView view = scrollTo(root, text);
        assertNotNull(text + " in " + RunApp.shownTexts(root), view);
        view.performClick();
        RunApp.run(1500);
    }

    /** Finds a text in a list, scrolling it row by row as a finger would until the text shows. */
    private static TextView scrollTo(View root, String text) throws Exception {
        TextView view = find(root, text);
        // Only a ListView is scrolled, one selected row at a time up to its item count; any other
        // root is searched once.
        for (int row = 0; view == null && root instanceof ListView && row < ((ListView) root).getCount(); row++) {
            ((ListView) root).setSelection(row);
            RunApp.run(100);
            view = find(root, text);
        }
        return view;
    }

    private static TextView find(View view, String text) {
        // Both invisible and gone subtrees are skipped, so only text a user could see is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and whole-text: "Shore" does not match "Shore News".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> riverTitles(Activity index) {
        ListAdapter adapter = ((ListView) index.findViewById(R.id.index_list)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only cursor items count, and rows whose feedType column reads "3" are left out of
            // the titles.
            if (item instanceof Cursor && !"3".equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("feedType")))) {
                titles.add(((Cursor) item).getString(((Cursor) item).getColumnIndex("title")));
            }
        }
        return titles;
    }

    private static int riverRowOrientation(Activity index) {
        ListView list = (ListView) index.findViewById(R.id.index_list);
        // Only laid-out children are checked, so a river row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.river_row);
            if (row != null) {
                return ((LinearLayout) row).getOrientation();
            }
        }
        // Fails the test instead of returning a default orientation.
        throw new AssertionError("no river row shown");
    }

    /** A finger drags the river down by half the screen. */
    private static void pull(Activity index) throws Exception {
        View layout = index.findViewById(R.id.ptr_layout);
        long now = SystemClock.uptimeMillis();
        float height = layout.getHeight();
        // All four events share one down time. The drag starts at y = 10 and moves a quarter, then
        // half, of the layout's height; for a height of 800 it goes to 210, then 410.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10 + height / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 10 + height / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 10 + height / 2, 0));
        // Gives the triggered refresh three seconds to download and rebuild the river.
        RunApp.run(3000);
    }

    private static void scrollToEnd(Activity index) throws Exception {
        // as a finger would: through the list's own scroll path (setSelection skips the disabled footer row)
        ListView list = (ListView) index.findViewById(R.id.index_list);
        // Scrolls one list height at a time, up to 100 times, while the list can still move down.
        // The 50 ms pause lets a reached footer start its load-more.
        for (int i = 0; i < 100 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight());
            RunApp.run(50);
        }
        // Lets the last page load and the river rebuild before the caller counts rows.
        RunApp.run(3000);
    }
}
