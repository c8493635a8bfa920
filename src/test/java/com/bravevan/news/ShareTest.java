/*
 * Robolectric tests for sharing an article, a gallery image or a video by email, Twitter, Facebook
 * and Google+. Each test reaches a screen from the index with openArticle, openStarted or
 * openVideo. It then taps the screen's share button and a target in the popup menu that opens, and
 * checks the started intent, the latest dialog's shown text, the latest toast or the stub Twitter
 * server's posts. Articles, images and links come from the stub site at localhost:18080, and
 * Twitter sign-in goes to localhost:18081.
 */
package com.bravevan.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.ImageViewActivity;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.VideoViewActivity;
import com.bravevan.news.util.ShareFacebookHelper;
import com.bravevan.news.view.ArticleModelAdapter;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The link expected for "Park gets new playground", the river article most tests share.
     */
    private static final String LINK = "http://localhost:18080/articles/local-0.html";
    /**
     * Size of the stub image on disk, read relative to the working directory; attached files and
     * the posted tweet must report the same byte count.
     */
    private static final long IMAGE_BYTES = new File("stubs/site/images/green.png").length();

    private static IndexActivity start() throws Exception {
        return (IndexActivity) new RunApp().launch(IndexActivity.class);
    }

    /** From the start, taps the river's row showing the given title and opens the article screen it asks for. */
    private static ArticleActivity openArticle(String title) throws Exception {
        IndexActivity index = start();
        ListView river = (ListView) index.findViewById(R.id.index_list);
        ListAdapter rows = river.getAdapter();
        // Starts past the header rows; getView with no recycled view builds a fresh row carrying
        // its click handling.
        for (int i = river.getHeaderViewsCount(); i < rows.getCount(); i++) {
            // the row as the river shows it once scrolled to
            View row = rows.getView(i, null, river);
            if (RunApp.shownTexts(row).contains(title)) {
                // The click starts the article screen, and the loop stops at the first row holding
                // the title.
                row.performClick();
                break;
            }
        }
        return openStarted(index);
    }

    /**
     * Builds an ArticleActivity from the next intent the given screen started, then gives it two
     * seconds to load.
     */
    private static ArticleActivity openStarted(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        RunApp.run(2000);
        return article;
    }

    /** Plays the featured "Harbour tour video" and opens it full screen on the video screen. */
    private static Activity openVideo(IndexActivity index) throws Exception {
        ViewGroup videos = (ViewGroup) index.findViewById(R.id.phone_featured_video_view_pager);
        View video = null;
        // Each carousel child is checked, so the last one showing the title supplies the video
        // view.
        for (int i = 0; i < videos.getChildCount(); i++) {
            if (RunApp.shownTexts(videos.getChildAt(i)).contains("Harbour tour video")) {
                video = videos.getChildAt(i).findViewById(R.id.advance_news_video_view);
            }
        }
        // Playing first and waiting lets the presentation button act; its click must start the
        // video screen.
        video.findViewById(R.id.featured_video_play).performClick();
        RunApp.run(1500);
        video.findViewById(R.id.video_presentation_button).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VideoViewActivity.class, opened).setup().get();
    }

    /** The first view of the tree that reacts to a tap. */
    private static View clickable(View view) {
        // Depth-first: a view with a click listener is returned as it is, otherwise the first
        // child subtree that yields one; with none the view itself is returned.
        for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** Opens the share menu of the article screen and taps the given target. */
    private static void share(Activity activity, int target) throws Exception {
        share(activity, R.id.article_share, target);
    }

    /** Taps the screen's share button and then the given target of the menu it opens. */
    private static void share(Activity activity, int button, int target) throws Exception {
        activity.findViewById(button).performClick();
        // The share menu is the application's latest popup window, so the target is looked up in
        // its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(target).performClick();
        RunApp.run(2000);
    }

    @Test
    public void emailSendsTitleLinkAndTheImage() throws Exception {
        ArticleActivity article = openArticle("Park gets new playground");
        share(article, R.id.gmail_share);
        Intent email = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Park gets new playground", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(LINK));
        Uri image = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(IMAGE_BYTES, new File(image.getPath()).length());
    }

    /**
     * Checks the first share signing in through the web dialog and posting, and a repeat share
     * reusing the stored token.
     */
    @Test
    public void twitterSignsInOncePostsAndThenReusesTheToken() throws Exception {
        ArticleActivity article = openArticle("Park gets new playground");
        share(article, R.id.twitter_share);
        WebView signIn = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        String page = shadowOf(signIn).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://localhost:18081/oauth/authenticate?oauth_token="));
        // the user taps "Authorize app" on that page; Twitter sends the browser on to the callback
        HttpURLConnection authorize = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are switched off so the stub's Location header, the callback address, can be
        // read directly.
        authorize.setRequestMethod("POST");
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        assertTrue(callback, callback.startsWith(article.getString(R.string.twitter_callback)));
        // The dialog's web client must take over the callback URL instead of loading it, which
        // finishes sign-in and posts.
        assertTrue(shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, callback));
        RunApp.run(3000);
        assertEquals(article.getString(R.string.sharing_ok), ShadowToast.getTextOfLatestToast());
        // The stub records each status; the expected one carries the link, the app text and the
        // attached image's size.
        assertTrue(RunApp.twitter().statuses().contains(LINK + " via Local Test News [image " + IMAGE_BYTES + " bytes]"));
        assertNotNull(article.getSharedPreferences("twitter_prefs", Context.MODE_PRIVATE)
                .getString("twitter_access_token", null));

        Dialog first = ShadowDialog.getLatestDialog();
        share(article, R.id.twitter_share);
        // The same dialog stays latest, so the second share opened no sign-in, and the stub
        // reports the post as a duplicate.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals(article.getString(R.string.sharing_duplicate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookOpensTheFeedDialogWithTheConfigsAppText() throws Exception {
        ArticleActivity article = openArticle("Park gets new playground");
        share(article, R.id.facebook_share);
        String feed = RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(feed, feed.contains("link: " + LINK));
        assertTrue(feed, feed.contains("description: Park gets new playground Shared from Local Test News"));
        assertTrue(feed, feed.contains("picture: http://localhost:18080/images/green.png"));
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        // results the screen receives are handed to the share's session
        article.onActivityResult(0xface, Activity.RESULT_OK, null);
        assertSame(Session.getActiveSession(), ShareFacebookHelper.getCurrentSession());
    }

    @Test
    public void googlePlusStartsThePlusShareWithTextAndUrl() throws Exception {
        ArticleActivity article = openArticle("Park gets new playground");
        share(article, R.id.google_plus_share);
        Intent plus = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        assertEquals("Park gets new playground\n\n" + LINK, plus.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://localhost:18080/images/green.png"), plus.getParcelableExtra("content_url"));
    }

    @Test
    public void articleWithoutImageSharesWithoutOne() throws Exception {
        // the third page of the featured carousel
        IndexActivity index = start();
        // Page index 2 of the featured pager is chosen, and the carousel child showing the title
        // is tapped through its first clickable view.
        ViewPager featured = (ViewPager) index.findViewById(R.id.phone_featured_article_view_pager);
        featured.setCurrentItem(2);
        RunApp.run(1000);
        for (int i = 0; i < featured.getChildCount(); i++) {
            if (RunApp.shownTexts(featured.getChildAt(i)).contains("School year ends early")) {
                clickable(featured.getChildAt(i)).performClick();
            }
        }
        ArticleActivity article = openStarted(index);
        share(article, R.id.gmail_share);
        Intent email = shadowOf(article).getNextStartedActivity();
        assertEquals("School year ends early", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Without an image the email carries no stream extra and the Facebook feed has no picture
        // line.
        assertFalse(email.hasExtra(Intent.EXTRA_STREAM));
        share(article, R.id.facebook_share);
        String feed = RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(feed, feed.contains("link: http://localhost:18080/articles/top-2.html"));
        assertFalse(feed, feed.contains("picture"));
    }

    @Test
    public void rejectedTwitterTokenShowsTheErrorAndSignsInAgainAndMissingPlusAppIsTold() throws Exception {
        ArticleActivity article = openArticle("Park gets new playground");
        // A token value the Twitter stub does not accept is written directly into the preferences
        // the share reads.
        article.getSharedPreferences("twitter_prefs", Context.MODE_PRIVATE).edit()
                .putString("twitter_access_token", "revoked").putString("twitter_access_token_secret", "x").commit();
        share(article, R.id.twitter_share);
        assertEquals(article.getString(R.string.sharing_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://localhost:18081/oauth/authenticate?oauth_token="));

        // With activity checking on, starting an intent nothing can handle fails, which the share
        // answers with the Google+ toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(article, R.id.google_plus_share);
        assertEquals(article.getString(R.string.google_plus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAndVideoScreensShareTheirArticleByEmail() throws Exception {
        IndexActivity index = start();
        index.findViewById(R.id.featured_article_layout).performClick();
        ArticleActivity article = openStarted(index);
        ViewPager pages = (ViewPager) article.findViewById(R.id.article_viewpager);
        // The carousel of the first article page is reached through the pager adapter's fragments.
        View carousel = ((ArticleModelAdapter<?>) pages.getAdapter()).getFragments().get(0).getView()
                .findViewById(R.id.article_media_carousel_view_pager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, which opens the gallery
        // screen.
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        RunApp.run(1000);
        Intent opened = shadowOf(article).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get();
        share(gallery, R.id.media_share, R.id.gmail_share);
        Intent email = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Bridge reopens after repairs", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("http://localhost:18080/articles/top-0.html"));

        // The index is reused to reach the video screen, whose share button is separate from the
        // article one.
        Activity full = openVideo(index);
        share(full, R.id.media_share, R.id.gmail_share);
        email = shadowOf(full).getNextStartedActivity();
        assertEquals("Harbour tour video", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("http://localhost:18080/videos/v0.html"));
    }

    @Test
    public void videoScreenSharesItsVideoToFacebook() throws Exception {
        Activity full = openVideo(start());
        share(full, R.id.media_share, R.id.facebook_share);
        String feed = RunApp.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(feed, feed.contains("description: Harbour tour video Shared from Local Test News"));
        assertTrue(feed, feed.contains("link: http://localhost:18080/videos/v0.html"));
        assertTrue(feed, feed.contains("picture: http://localhost:18080/images/blue.png"));
    }
}
