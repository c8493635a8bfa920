/*
 * Drives IndexActivity, ArticleActivity, SplashActivity and WebViewActivity under Robolectric and
 * checks video playback and ads against a local test server. Each test launches the app through
 * RunApp, acts on views found by id, and lets scheduled work run with RunApp.run. It then asserts
 * on views, on the intents the activity started, and on the requests the server recorded, counted
 * by requestsFor. Some tests first store a changed config with RunApp.storeConfig or change the
 * shared Advert settings, so that inline ads or the interstitial come into play. Robolectric does
 * not run started activities, so a test builds the next activity from the recorded intent when it
 * needs to go on.
 */
package com.bravevan.news;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.event.Event;
import com.bravevan.news.event.EventKeys;
import com.bravevan.news.event.EventListener;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.activities.SplashActivity;
import com.bravevan.news.activities.VideoViewActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.util.Constants;
import com.bravevan.news.view.AdvanceNewsVideoView;
import com.bravevan.news.view.RiverListView;
import com.liverail.library.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAndAdsTest {

    /**
     * Follows one featured video through its pre-roll, play, pause, full screen, being stopped by
     * the other featured video, failure and end of playback, all on the same view.
     */
    @Test
    public void featuredVideoPlaysAfterThePreRollPausesFailsAndOpensFullScreen() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        View featured = index.findViewById(R.id.fragmentVideo);
        String shown = RunApp.shownTexts(featured);
        assertTrue(shown + "/" + RunApp.shownTexts(index.getWindow().getDecorView()), shown.contains("Harbour tour video"));
        ViewGroup pages = (ViewGroup) featured.findViewById(R.id.phone_featured_video_view_pager);
        AdvanceNewsVideoView video = null;
        AdvanceNewsVideoView other = null;
        // Sorts the featured pager's laid-out pages: the page showing the title becomes video, and
        // any other page becomes other (the last one if there are several); both must be found for
        // the clicks below.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (RunApp.shownTexts(page).contains("Harbour tour video")) {
                video = (AdvanceNewsVideoView) page.findViewById(R.id.advance_news_video_view);
            } else {
                other = (AdvanceNewsVideoView) page.findViewById(R.id.advance_news_video_view);
            }
        }

        // Tapping play first puts an AdView in the ad slot as a pre-roll; the video itself is
        // expected only once the slot has emptied after the wait.
        video.findViewById(R.id.featured_video_play).performClick();
        ViewGroup adSlot = (ViewGroup) video.findViewById(R.id.live_rail_ad_view);
        assertTrue(adSlot.getChildAt(0) instanceof AdView);
        RunApp.run(1500);
        assertEquals(0, adSlot.getChildCount());
        // The player is taken as the first child of featured_video_view; Robolectric's shadow of
        // it records the URI it was given and whether it is playing.
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.featured_video_view)).getChildAt(0);
        assertEquals("http://localhost:18080/videos/v0.mp4", shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());

        View pause = video.findViewById(R.id.video_pause);
        pause.performClick();
        assertFalse(player.isPlaying());
        pause.performClick();
        assertTrue(player.isPlaying());

        video.findViewById(R.id.video_presentation_button).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());

        // starting the other featured video stops this one
        other.findViewById(R.id.featured_video_play).performClick();
        // Only the other view's play is tapped, yet this player must stop and show its play button
        // again, so starting one featured video stops the other.
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.featured_video_play).getVisibility());
        RunApp.run(1500);
        // The other video goes through its own pre-roll, hence the second wait before it is
        // expected to play.
        assertTrue(((VideoView) ((ViewGroup) other.findViewById(R.id.featured_video_view)).getChildAt(0)).isPlaying());

        // the player fails: the error view shows over the poster, and its dismiss closes it
        shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The failure is raised by calling the listener the player registered, as a failing media
        // player would; the error panel must then show, with the play button still visible beneath
        // it.
        View error = video.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.featured_video_play).getVisibility());
        error.findViewById(R.id.video_error_view_dismiss).performClick();
        assertEquals(View.GONE, error.getVisibility());

        // a video with neither thumbnail nor text shows its placeholder poster again when it ends
        AdvanceNews.getInstance().getWritableDatabase().execSQL(
                "UPDATE AtomEntry SET thumbnailUrl=NULL, showTextInImage=0 WHERE title=?", new Object[] {"Harbour tour video"});
        // The changed row is looked up by title for its _id and the view is rebuilt from a fresh
        // model, so setVideoFinishUI works on an entry with no thumbnail and showTextInImage 0;
        // the end-of-video state must then show the poster and hide the alternative view.
        Cursor entry = AdvanceNews.getInstance().getReadableDatabase().rawQuery(
                "SELECT _id FROM AtomEntry WHERE title=?", new String[] {"Harbour tour video"});
        entry.moveToFirst();
        video.initializeView(ModelHelper.getArticleModelForEntryId(entry.getLong(0), true), true);
        entry.close();
        video.setVideoFinishUI();
        assertEquals(View.VISIBLE, video.findViewById(R.id.featured_video_poster).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.featured_video_alt).getVisibility());
    }

    /**
     * Checks that banners are requested from the ad server, that one stop of the river's scrolling
     * is reported once, and that a link followed in a banner opens WebViewActivity.
     */
    @Test
    public void bannersComeFromTheAdServerAndATapOpensTheAdInTheWebView() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        index.onWindowFocusChanged(true); // as Android does once the window shows
        RunApp.run(1000);
        assertTrue(requestsFor("/RealMedia/ads/adstream_sx.ads/mobile.newsapp.localhost:18080/Metro/News/") > 0);
        WebView bottom = (WebView) index.findViewById(R.id.ad_bottom).findViewById(R.id.ad_view);
        // Robolectric records the last loadDataWithBaseURL call, so the bottom banner must have
        // been given HTML containing the served ad's text.
        assertTrue(shadowOf(bottom).getLastLoadDataWithBaseURL().data.contains("Ad x65"));

        // the river comes to rest: the activity is told, to ask for the banner that came into view
        final int[] stops = new int[1];
        // the event centre holds its listeners weakly: this variable keeps the counter alive until it is unregistered
        EventListener counter = new EventListener() {
            @Override
            public void handleEvent(Event event) {
                stops[0]++;
            }
        };
        AdvanceNews.getEventCentre().registerEventListener(EventKeys.EVENT_RIVER_SCROLL_STOP, counter);
        RiverListView river = (RiverListView) index.findViewById(R.id.index_list);
        // Scrolls 2000 pixels over 100 ms; after the wait, exactly one EVENT_RIVER_SCROLL_STOP
        // must have been sent for the whole scroll.
        river.smoothScrollBy(2000, 100);
        RunApp.run(1000);
        assertEquals(1, stops[0]);
        AdvanceNews.getEventCentre().unregisterEventListener(counter);

        // Calls the banner's WebViewClient as the WebView would for a followed link; the activity
        // must then start WebViewActivity with that URL in LINK_URL.
        shadowOf(bottom).getWebViewClient().shouldOverrideUrlLoading(bottom, "http://localhost:18080/page.html?ad=x65");
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18080/page.html?ad=x65", next.getStringExtra(WebViewActivity.LINK_URL));
    }

    @Test
    public void articleHasItsBannerAndEveryNthSwipeShowsTheInterstitialUntilClosed() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        // the served config has the interstitial switched off ("ad_intermediate": "false"): switch it on
        AdvanceNews.getInstance().getAdvert().isAdIntermediate = true;
        // The banner requests are counted before the article opens, so the later check counts only
        // those made after it.
        int banners = requestsFor("@x65");
        index.findViewById(R.id.featured_article_layout).performClick();
        // Robolectric records the started intent but does not start the activity, so
        // ArticleActivity is built from that intent here.
        Activity article = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        RunApp.run(1000);
        assertTrue(requestsFor("@x65") > banners);

        ViewPager pager = (ViewPager) article.findViewById(R.id.article_viewpager);
        View interstitial = article.findViewById(R.id.full_screen_ad);
        int interval = AdvanceNews.getInstance().getAdvert().intermediateInterval;
        // Each setCurrentItem alternates between pages 1 and 0, so every call is a page change.
        // With an interval of 4, swipes 1 to 3 go to pages 1, 0 and 1 and leave the interstitial
        // hidden. interval % 2 = 0 then differs from the last page, making the fourth change,
        // which must show the interstitial.
        for (int swipe = 1; swipe < interval; swipe++) {
            pager.setCurrentItem(swipe % 2);
        }
        assertEquals(View.GONE, interstitial.getVisibility());
        pager.setCurrentItem(interval % 2);
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        // splashAdTime is in seconds: with 3, the wait is 3 * 1000 + 500 = 3500 ms before a
        // request containing @x69 is expected.
        RunApp.run(AdvanceNews.getInstance().getAdvert().splashAdTime * 1000 + 500);
        assertTrue(requestsFor("@x69") > 0);
        interstitial.findViewById(R.id.ad_fullscreen_close).performClick();
        assertEquals(View.GONE, interstitial.getVisibility());
    }

    /**
     * Checks that launching the index fetches and stores the splash ad, that the next
     * SplashActivity shows it and a tap opens its link, and that backing out of that browser
     * starts the index.
     */
    @Test
    public void splashAdIsFetchedForTheNextLaunchWhoseTapLeadsBackToTheIndex() throws Exception {
        File stored = new File(Constants.SPLASH_AD_PATH);
        // The stored file is removed first, so its presence afterwards shows it was written in
        // this run.
        stored.delete();
        int asked = requestsFor("/Metro/Splash/");
        new RunApp().launch(IndexActivity.class);
        // Polls in 250 ms steps for at most 40 rounds (10 seconds in all) and stops as soon as the
        // file exists.
        for (int i = 0; i < 40 && !stored.exists(); i++) {
            RunApp.run(250);
        }
        assertTrue(requestsFor("/Metro/Splash/") > asked);
        assertTrue(stored.length() > 0);

        // A freshly built SplashActivity stands for the next launch; its ad image must have a
        // drawable.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = (ImageView) splash.findViewById(R.id.splash_ad);
        assertNotNull(ad.getDrawable());
        ad.performClick();
        // The single tap must both finish the splash and start WebViewActivity with the ad's link.
        assertTrue(splash.isFinishing());
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals("http://localhost:18080/page.html?ad=x68", web.getStringExtra(WebViewActivity.LINK_URL));

        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // Backing out of the browser opened from the splash must start IndexActivity, checked
        // through the next started intent.
        browser.onBackPressed();
        assertEquals(IndexActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With a stored config changed to inline ads and to Politics' river fed by the video feed,
     * checks that the row at the inline ad tile holds an ad WebView and that a video row opens
     * full screen.
     */
    @Test
    public void inlineAdsFillEveryNthRiverRowAndAVideoRowOpensFullScreen() throws Exception {
        // the served config has fixed ads and the video feed only as the featured feed: store one
        // with inline ads and Politics' river fed by the video feed
        RunApp.storeConfig(new Date(), "\"ad_approach\": \"fixed\"", "\"ad_approach\": \"inline\"",
                "feeds/politics.xml", "api.brightcove.com/video.xml");
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        RiverListView river = (RiverListView) index.findViewById(R.id.index_list);
        // Moves the river so that the rows looked for below are laid out, since a ListView has
        // child views only for rows on screen.
        river.setSelection(3);
        RunApp.run(1000);
        View videoRow = null;
        View adRow = null;
        for (int i = 0; i < river.getChildCount(); i++) {
            View row = river.getChildAt(i);
            // Child i is adapter position getFirstVisiblePosition() + i, and the ad row sits at
            // the header count plus getInlineAdTile(). For example, with first visible position 2,
            // one header and a tile of 3, child 2 (position 4) is the ad row.
            if (river.getFirstVisiblePosition() + i == river.getHeaderViewsCount() + AdvanceNews.getInstance().getAdvert().getInlineAdTile()) {
                adRow = row;
            } else if (videoRow == null && RunApp.shownTexts(row).contains("Harbour tour video")) {
                videoRow = row;
            }
        }
        WebView ad = (WebView) adRow.findViewById(R.id.river_ad_webview).findViewById(R.id.ad_view);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Ad x66"));
        assertTrue(requestsFor("/Metro/News/") > 0);

        View video = videoRow.findViewById(R.id.advance_news_video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // A click on the row's video view must start VideoViewActivity.
        video.performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletArticleWithInlineAdsShowsTheSponsorAndRectangleAdsInItsPage() throws Exception {
        RunApp.storeConfig(new Date(), "\"ad_approach\": \"fixed\"", "\"ad_approach\": \"inline\"");
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        index.findViewById(R.id.featured_article_image).performClick();
        Activity article = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().visible().get();
        RunApp.run(2000);
        WebView page = (WebView) article.findViewById(R.id.article_webview);
        // The article page's HTML, as last given to its WebView, must contain both the sponsor ad
        // and the ad naming x76.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Ad SiteSponsor"));
        assertTrue(html, html.contains("Ad x76"));
    }

    static int requestsFor(String part) throws Exception {
        int count = 0;
        for (String request : RunApp.server().requests()) {
            if (request.contains(part)) {
                count++;
            }
        }
        return count;
    }
}
