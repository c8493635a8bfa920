/*
 * Robolectric tests for the breaking-news banner, the push-notification opt-in and opening a push.
 * Banner tests launch the index, then make it read feeds again either by moving the main looper
 * clock (waitSeconds) or by parsing a feed URL directly (read), counting feed fetches in the stub
 * server's request log. Push tests press the opt-in dialog's buttons or the menu switch, wait in
 * that log for a Parse installation save carrying the expected channel change (awaitSave), and
 * check the installation's channels list. The last test sends an open-push broadcast and follows
 * the splash screen on to the index.
 */
package com.bravevan.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.SplashActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.atom.xml.BreakingNewParser;
import com.bravevan.news.util.BreakingNewsHandler;
import com.bravevan.news.util.Constants;
import com.bravevan.news.util.PushNotificationsHelper;
import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BreakingAndPushTest {

    /**
     * The banner's feed at launch; read(FEED) reads it again with its content unchanged.
     */
    private static final String FEED = "http://localhost:18080/breaking.xml";

    @Test
    public void breakingNewsBannerOpensItsLinkIsRereadAndClosesWithItsTimer() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        View banner = index.findViewById(R.id.breaking_news_view);
        TextView text = (TextView) banner.findViewById(R.id.breaking_text);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Breaking: storm warning for the shore tonight", text.getText().toString());

        text.performClick();
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner's link opens in the app's web view, passed as the LINK_URL extra.
        assertEquals("http://localhost:18080/articles/storm.html", web.getStringExtra(WebViewActivity.LINK_URL));

        // the config's interval (60 s by default) re-reads the feed
        int reads = feedReads();
        waitSeconds(60);
        // The timed read may finish off the main thread, so the count is polled for up to 5 s.
        for (int step = 0; step < 50 && feedReads() == reads; step++) {
            RunApp.run(100);
        }
        // Exactly one more fetch, as only one interval passed.
        assertEquals(reads + 1, feedReads());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // an article shows it too
        index.findViewById(R.id.featured_article_layout).performClick();
        Activity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(index).getNextStartedActivity())
                .setup().get();
        View articleBanner = article.findViewById(R.id.breaking_news_view);
        assertEquals(View.VISIBLE, articleBanner.getVisibility());
        // Compared after trim, as the article banner should show the same text as the index
        // banner.
        assertEquals(text.getText().toString(), RunApp.shownTexts(articleBanner).trim());

        banner.findViewById(R.id.breakingnews_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing clears a static flag shared by every banner, not just this view.
        assertFalse(BreakingNewsHandler.isBreakingNewsBannerEnabled());
        waitSeconds(60);
        // Another 60 s brings no fetch, so closing also stopped the timer.
        assertEquals(reads + 1, feedReads());
    }

    @Test
    public void closedBannerIgnoresFailedAndUnchangedReadsAndReturnsForAChangedFeed() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        View banner = index.findViewById(R.id.breaking_news_view);
        TextView text = (TextView) banner.findViewById(R.id.breaking_text);

        // A failed read leaves both text and visibility as they were.
        read("http://localhost:18080/no-such-breaking.xml");
        assertEquals("Breaking: storm warning for the shore tonight", text.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.findViewById(R.id.breakingnews_close).performClick();
        // After closing, reading the same feed keeps the banner hidden.
        read(FEED);
        assertEquals(View.GONE, banner.getVisibility());

        // A feed with new content shows the banner again and turns the flag back on.
        read("http://localhost:18080/breaking-update.xml");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Breaking: shore roads closed by flooding", text.getText().toString());
        assertTrue(BreakingNewsHandler.isBreakingNewsBannerEnabled());
    }

    @Test
    public void pushDialogAcceptSubscribesTheMenuSwitchTurnsItOffAndOnAndTheChoiceIsKept() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        // The opt-in dialog shows on the first launch.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(index.getString(R.string.push_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(index.getString(R.string.push_dialog_content), shadowOf(dialog).getMessage().toString());

        // Requests are counted before the click; awaitSave scans only later ones, so earlier saves
        // cannot match.
        int from = RunApp.server().requests().size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "AddUnique" and "Remove" are Parse array operations that appear in the body of the
        // installation save.
        awaitSave(from, "AddUnique");
        assertTrue(PushNotificationsHelper.isPushNotificationsEnabled());
        assertTrue(channels().contains(PushNotificationsHelper.ADVANCE_NEWS_CHANNEL));

        from = RunApp.server().requests().size();
        index.findViewById(R.id.push_option_switch).performClick();
        awaitSave(from, "Remove");
        assertFalse(PushNotificationsHelper.isPushNotificationsEnabled());
        assertFalse(channels().contains(PushNotificationsHelper.ADVANCE_NEWS_CHANNEL));

        // on again subscribes again
        from = RunApp.server().requests().size();
        index.findViewById(R.id.push_option_switch).performClick();
        awaitSave(from, "AddUnique");
        assertTrue(PushNotificationsHelper.isPushNotificationsEnabled());

        // the next visit does not ask again
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushDialogDeclineDoesNotSubscribe() throws Exception {
        new RunApp().launch(IndexActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        int from = RunApp.server().requests().size();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RunApp.run(1500);
        assertFalse(dialog.isShowing());
        assertFalse(PushNotificationsHelper.isPushNotificationsEnabled());
        assertFalse(channels().contains(PushNotificationsHelper.ADVANCE_NEWS_CHANNEL));
        // no save after the decline adds the channel
        List<String> requests = RunApp.server().requests();
        // Any installation save after the decline that adds a channel fails the test.
        for (String request : requests.subList(from, requests.size())) {
            assertFalse(request, request.contains("/parse/classes/_Installation") && request.contains("AddUnique"));
        }
    }

    @Test
    public void openedPushAfterALaunchShowsTheSavedSplashAdAndGoesOnToIndex() throws Exception {
        // the launch's splash asks for the next splash ad (the site's green image) and saves it
        File saved = new File(Constants.SPLASH_AD_PATH);
        // Deleted so its length is 0, as File.length gives for a missing file, until the launch
        // saves a new ad.
        saved.delete();
        new RunApp().launch(IndexActivity.class);
        for (int step = 0; step < 100 && saved.length() == 0; step++) {
            RunApp.run(100);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so receivers registered later still get this connectivity broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setPackage limits the broadcast to the app's own receivers; idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts the splash from the application, so the application's shadow holds
        // that intent.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Bitmap ad = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.splash_ad)).getDrawable()).getBitmap();
        // Checks one pixel to confirm the saved ad image is what the splash shows.
        assertEquals(Color.rgb(0x28, 0x96, 0x3C), ad.getPixel(80, 50));
        Intent next = null;
        // Either the application or the splash activity may start the index, so both shadows are
        // checked each step, for up to 10 s.
        for (int step = 0; step < 100 && next == null; step++) {
            RunApp.run(100);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(shown).getNextStartedActivity();
            }
        }
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown.isFinishing());
    }

    private static List<Object> channels() {
        // getList gives null before any channel is saved; an empty list keeps the contains checks
        // working.
        List<Object> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        return channels != null ? channels : java.util.Collections.emptyList();
    }

    private static void read(String url) throws InterruptedException {
        new BreakingNewParser().parse(url);
        RunApp.run(1000);
    }

    private static void waitSeconds(int seconds) throws Exception {
        // idleFor advances the main looper clock and runs every task due in that span, which fires
        // the banner's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        RunApp.run(1000);
    }

    private static int feedReads() throws Exception {
        return VideoAndAdsTest.requestsFor("GET /breaking.xml");
    }

    /** Waits for a save of the Parse installation, after the given request, whose channel change is the given one. */
    private static void awaitSave(int from, String operation) throws Exception {
        for (int step = 0; step < 100; step++) {
            List<String> requests = RunApp.server().requests();
            for (String request : requests.subList(from, requests.size())) {
                // The leading space matches the path after the method; the operation must appear
                // quoted, along with the app's channel name.
                if (request.contains(" /parse/classes/_Installation") && request.contains("\"" + operation + "\"")
                        && request.contains(PushNotificationsHelper.ADVANCE_NEWS_CHANNEL)) {
                    return;
                }
            }
            RunApp.run(100);
        }
        // The message lists every logged request, so a failure shows what was sent.
        throw new AssertionError("no " + operation + " save: " + RunApp.server().requests());
    }
}
