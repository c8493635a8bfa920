/*
 * Robolectric tests that launch the app against a local test server and check what its analytics
 * send: hits collected in static lists of AppMeasurement, Tracker and comScore, and the request
 * lines the server logs. markRequests runs before each test and stores how many requests the
 * shared server already holds, so requests() only searches the ones made since. The location tests
 * grant permissions, enable GPS and simulate a fix before reading the reverse-geocoded zip. The
 * helpers find a hit by page URL or screen name, or fail with the whole list.
 */
package com.bravevan.news;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.util.CrowdControlManager;
import com.bravevan.news.util.Installation;
import com.bravevan.news.util.UserLocation;
import com.comscore.analytics.comScore;
import com.google.android.gms.analytics.Tracker;
import com.omniture.AppMeasurement;
import com.selsatia.sdk.BurtLogger;
import com.selsatia.sdk.rich.fragment.FragmentSerializer;
import com.selsatia.sdk.rich.fragment.ViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final String BASE = "http://newsapp.mobile.localhost:18080";

    /** The server's requests before this test (the server serves every test of the run). */
    private static int sFirstRequest;

    @Before
    public void markRequests() throws Exception {
        sFirstRequest = RunApp.server().requests().size();
    }

    @Test
    public void analyticsOfSectionAndArticlePagesReachOmnitureGaAndBurt() throws Exception {
        // the Local feed is served from a copy whose story carries the analytics script block
        RunApp.storeConfig(new Date(), "feeds/local.xml", "feeds/analytics.xml");
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);

        // The section front is the hit whose pageURL is BASE plus "/".
        Map<String, String> section = omniture(BASE + "/");
        // The Omniture visitor id must be the installation id.
        assertEquals(Installation.id(RuntimeEnvironment.getApplication()), section.get("visitorID"));
        assertEquals("metro", section.get("prop33"));
        assertEquals("test-report-suite", section.get("account"));
        assertEquals("UA-00000000-1", ga(BASE + "/").get("&tid"));
        // Burt's entity id (e) is the tracking key
        assertEquals("BURTTESTKEY1", param(requests("/richmetrics/BURTTESTKEY1/log?type=view").get(0), "e"));

        BrowsingTest.choose(index, "Local");
        assertEquals("test-report-suite", omniture(BASE + "/local/").get("account"));
        // This also runs the article screen, whose page views are checked next.
        openFromRiver(index, "Ferry service resumes");
        String page = BASE + "/news/2025/12/ferry-service.html";
        Map<String, String> article = omniture(page);
        assertEquals("ferry service resumes", article.get("prop3"));
        assertEquals("Harbour Blog", article.get("prop25"));
        assertEquals("transport|harbour", article.get("prop32"));
        assertEquals("4242", article.get("prop37"));
        assertEquals("jdoe", article.get("prop28"));
        assertEquals("ferry,harbour", ga(page).get("&cd21"));
        // Passing "" to requests matches every request, so a failure prints all of them; the
        // headline annotation must be sent exactly once.
        assertTrue(requests("").toString(), requests("xn=headline&xs=content&xv=ferry%20service%20resumes").size() == 1);
        assertTrue(requests("type=connection&").get(0).contains("yn=author&ys=content&yv=jdoe"));
        // each page is a new Burt screen: its own id (wi), numbering from 1
        String sectionScreen = param(requests("type=view&").get(0), "wi");
        // The most recent view request is the article's.
        String articleView = requests("type=view&").get(requests("type=view&").size() - 1);
        assertEquals("1", param(articleView, "sn"));
        // The section's screen id must be 12 upper-case letters or digits and must differ from the
        // article's.
        assertTrue(sectionScreen + " " + articleView, sectionScreen.matches("[A-Z0-9]{12}")
                && !sectionScreen.equals(param(articleView, "wi")));
        // The annotation belongs to the article's screen.
        assertEquals(param(articleView, "wi"), param(requests("xn=headline&").get(0), "wi"));
        // no location: no lookup, and the page views carry no zip
        assertEquals(0, requests("/geoparse").size());
        assertNull(AdvanceNews.getInstance().getZipCode());
        assertNull(article.get("prop45"));
        // The comScore start for the article is labelled with the article's URL on the server.
        assertTrue(comScore.sStarts.toString(), comScore.sStarts.stream()
                .anyMatch(labels -> "http://localhost:18080/articles/ferry-service.html".equals(labels.get("ARTICLE"))));
    }

    @Test
    public void audiencesAreCollectedExtractedAndSentWithTheAds() throws Exception {
        new RunApp().launch(IndexActivity.class);
        // the launch and the section page were collected, then extracted as audiences
        assertTrue(CrowdControlManager.getC44(), CrowdControlManager.getC44().contains("newsapp:site_section_news"));
        List<String> ads = requests("/RealMedia/ads/");
        // The audiences extracted at launch must reach at least one ad request as bt parameters.
        assertTrue(ads.toString(), ads.stream().anyMatch(ad -> ad.contains("?bt=newsapp&bt=site_section_news")));
    }

    @Test
    public void locationGivesTheZipThatGoesToLotameAndThePageViews() throws Exception {
        IndexActivity index = launchWithLocation();
        // Exactly one reverse lookup is made, carrying the simulated fix's latitude and longitude.
        assertEquals(1, requests("GET /geoparse?type=reverse&lat=40.7357&lng=-74.1724&aff=localhost:18080&dstmp=").size());
        assertEquals("07102-1234", AdvanceNews.getInstance().getZipCode());

        BrowsingTest.choose(index, "Sports");
        // The page views carry only the five-digit part of "07102-1234".
        assertEquals("07102", omniture(BASE + "/sports/").get("prop45"));
        assertEquals("07102", ga(BASE + "/sports/").get("&cd45"));
        assertTrue(requests("xn=mobilezip&xs=geo&xv=07102").size() > 0);
        // The audience parameters carry the full zip, with the dash turned into an underscore:
        // "07102-1234" becomes "07102_1234".
        assertTrue(CrowdControlManager.getURLparams(), CrowdControlManager.getURLparams().contains("&bt=07102_1234"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void failedZipLookupLeavesTheZipUnset() throws Exception {
        File answer = new File("stubs/site/geoparse");
        File away = new File("stubs/site/geoparse.away");
        // Moving the answer file away makes the lookup get no usable answer; the assert proves the
        // file was there to move.
        assertTrue(answer.renameTo(away));
        try {
            launchWithLocation();
            // The lookup is still made once, yet no zip is set.
            assertEquals(1, requests("GET /geoparse?").size());
            assertNull(AdvanceNews.getInstance().getZipCode());
        } finally {
            // Runs even when an assert fails, so later tests find the answer file again.
            away.renameTo(answer);
        }
    }

    @Test
    public void audienceAnswersSetTheAdParametersOnlyWhenReadable() throws Exception {
        // Two audiences give two bt parameters and a colon-joined list: "?bt=a&bt=b" and "a:b".
        CrowdControlManager.setAudienceParams(new JSONObject("{\"Profile\":{\"Audiences\":{\"Audience\":[{\"abbr\":\"a\"},{\"abbr\":\"b\"}]}}}"));
        assertEquals("?bt=a&bt=b", CrowdControlManager.getURLparams());
        assertEquals("a:b", CrowdControlManager.getC44());
        // A profile without Audiences leaves the earlier parameters in place.
        CrowdControlManager.setAudienceParams(new JSONObject("{\"Profile\":{}}"));
        assertEquals("?bt=a&bt=b", CrowdControlManager.getURLparams());
        // An empty audience list clears both values to "".
        CrowdControlManager.setAudienceParams(new JSONObject("{\"Profile\":{\"Audiences\":{\"Audience\":[]}}}"));
        assertEquals("", CrowdControlManager.getURLparams());
        assertEquals("", CrowdControlManager.getC44());
    }

    @Test
    public void gpsWithoutAFixStopsListeningAfterAMinute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the GPS provider enabled, getLocation reports that it started listening.
        assertTrue(new UserLocation().getLocation(app, new UserLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
            }
        }));
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Moves the main looper 61 seconds ahead, just past the one-minute limit, without any fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of(), shadowOf(locationManager).getLocationUpdateListeners());
    }

    @Test
    public void burtQueryHoldsTheTypeOnceAndFirst() {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("type", "view");
        String query = new FragmentSerializer(new BurtLogger()).getQueryString(new ViewFragment(null), extras);
        // The extras' type must come first, and indexOf equal to lastIndexOf shows "type=" appears
        // only once.
        assertTrue(query, query.startsWith("type=view") && query.indexOf("type=") == query.lastIndexOf("type="));
    }

    // ---------------------------------------------------------------- helpers

    /** Launches with GPS on, then the GPS gets a fix in Newark, and the lookup runs. */
    private static IndexActivity launchWithLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions before the launch, so the app can ask for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7357);
        here.setLongitude(-74.1724);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // Polls with up to 100 calls of RunApp.run(100) until the lookup request shows up.
        for (int step = 0; step < 100 && requests("GET /geoparse?").isEmpty(); step++) {
            RunApp.run(100);
        }
        // Gives the app one more run after the request appears, before the caller checks the zip.
        RunApp.run(1000);
        return index;
    }

    private static String param(String request, String name) {
        // Drops the text up to the first space of the request line and reads the query parameter
        // from the rest, so "GET /x?e=K" gives "K" for "e".
        return Uri.parse(request.substring(request.indexOf(' ') + 1)).getQueryParameter(name);
    }

    /** Taps the river row showing the title and runs the article screen it starts. */
    static ArticleActivity openFromRiver(IndexActivity index, String title) throws Exception {
        ListView river = (ListView) index.findViewById(R.id.index_list);
        // tries only advances once position reaches the count, because of the short-circuit, so
        // the rows are rescanned after at most 20 waits of RunApp.run(500) for the feed.
        for (int position = 0, tries = 0; position < river.getCount() || tries++ < 20; position++) {
            if (position == river.getCount()) {
                // the feed is still loading
                RunApp.run(500);
                // Set to -1 so that the loop's position++ starts the rescan at row 0.
                position = -1;
                continue;
            }
            Object item = river.getItemAtPosition(position);
            // Only Cursor rows have a title column; other rows are skipped.
            if (item instanceof Cursor && title.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("title")))) {
                // Scrolls the row into view so that it has a child view to click.
                river.setSelection(position);
                RunApp.run(500);
                // Child views are indexed from the first visible row, not from the top of the
                // list.
                View row = river.getChildAt(position - river.getFirstVisiblePosition());
                row.performClick();
                Intent intent = shadowOf(index).getNextStartedActivity();
                assertNotNull(intent);
                // Builds the article screen from the started intent and takes it through its
                // lifecycle up to showing.
                ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
                RunApp.run(3000);
                return article;
            }
        }
        StringBuilder titles = new StringBuilder();
        for (int position = 0; position < river.getCount(); position++) {
            Object item = river.getItemAtPosition(position);
            titles.append(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex("title")) : String.valueOf(item)).append('|');
        }
        // The message lists the river's titles separated by '|', plus the feed requests, to show
        // what was loaded instead.
        throw new AssertionError(title + " not in the river " + titles + requests("feeds"));
    }

    private static Map<String, String> omniture(String pageUrl) {
        // Holds the list's lock while scanning, so another thread that also locks it cannot add a
        // hit mid-loop.
        synchronized (AppMeasurement.sTracked) {
            for (Map<String, String> hit : AppMeasurement.sTracked) {
                if (pageUrl.equals(hit.get("pageURL"))) {
                    return hit;
                }
            }
        }
        throw new AssertionError(pageUrl + " not in " + AppMeasurement.sTracked);
    }

    private static Map<String, String> ga(String screen) {
        synchronized (Tracker.sSentHits) {
            for (Map<String, String> hit : Tracker.sSentHits) {
                // GA hits are matched by their screen name in "&cd".
                if (screen.equals(hit.get("&cd"))) {
                    return hit;
                }
            }
        }
        throw new AssertionError(screen + " not in " + Tracker.sSentHits);
    }

    private static List<String> requests(String part) throws Exception {
        List<String> found = new ArrayList<String>();
        List<String> all = RunApp.server().requests();
        // Skips the requests that earlier tests made to the shared server, which are counted by
        // markRequests.
        for (String request : all.subList(sFirstRequest, all.size())) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }
}
