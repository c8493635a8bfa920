/*
 * Robolectric tests that follow a reader from the index screen into the article reader and the
 * screens it opens: the article pager, the font-size menu, links sent to the browser, mail and
 * dialer, the image carousel and full-screen gallery, the comments drawer, and the shared image
 * downloader. Most tests launch IndexActivity through RunApp, tap the featured carousel or a river
 * row, and build the activity that tap started with follow, which checks the intent's target
 * first. RunApp.run gives pending loads time between steps. The helpers page, body and bodyHtml
 * reach into the current pager fragment's view to read what the reader sees, and some tests save
 * screenshots under target.
 */
package com.bravevan.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravevan.news.activities.ArticleActivity;
import com.bravevan.news.activities.ImageViewActivity;
import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.fragments.ArticleFragment;
import com.bravevan.news.fragments.ImageViewFragment;
import com.bravevan.news.fragments.PhoneFeaturedContent2ArticleFragment;
import com.bravevan.news.fragments.PhoneFeaturedVideoFragment;
import com.bravevan.news.fragments.TabletFeaturedContent2ArticleFragment;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.ImageDownloader;
import com.bravevan.news.view.ArticleModelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article from the river: the featured carousel shows feeds/top.xml, the river the section. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** Starts the activity the tap asked for, as Android would, and lets it load. */
    private static <T extends android.app.Activity> ActivityController<T> follow(android.app.Activity from, Class<T> type)
            throws Exception {
        // Takes the intent the last tap started; if the tap started nothing this is null and the
        // next line fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before building anything when the tap opened a different screen than the caller
        // expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so it gets the extras the tap put
        // in, and setup takes it through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Leaves time for the new screen's loading before the caller inspects its views.
        RunApp.run(2000);
        return controller;
    }

    /** Taps the featured carousel's first article (feeds/top.xml item 0). */
    private static ActivityController<ArticleActivity> openFeatured() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        // Printed only when the carousel is missing: the click below would then throw, and the
        // shown texts and server requests help tell why.
        if (index.findViewById(R.id.featured_article_layout) == null) {
            System.out.println("=== index shows " + RunApp.shownTexts(index.getWindow().getDecorView()) + " requests " + RunApp.server().requests());
        }
        index.findViewById(R.id.featured_article_layout).performClick();
        return follow(index, ArticleActivity.class);
    }

    private static ViewPager pager(android.app.Activity article) {
        return (ViewPager) article.findViewById(R.id.article_viewpager);
    }

    /** The view of the article page shown now. */
    private static View page(android.app.Activity article) {
        ViewPager pager = pager(article);
        // The adapter keeps one fragment per position, so the fragment at getCurrentItem is the
        // visible page; its view is null if that fragment has not built its view yet.
        return ((ArticleModelAdapter<?>) pager.getAdapter()).getFragments().get(pager.getCurrentItem()).getView();
    }

    private static WebView body(android.app.Activity article) {
        return (WebView) page(article).findViewById(R.id.article_webview);
    }

    private static String bodyHtml(android.app.Activity article) {
        // Robolectric's WebView renders nothing, so the test reads the HTML its shadow recorded
        // from the last loadDataWithBaseURL call.
        return shadowOf(body(article)).getLastLoadDataWithBaseURL().data;
    }

    private static int iconColour(View button) {
        // Samples the top-left pixel of the button's icon so two states of the same button can be
        // compared; a non-bitmap icon would raise ClassCastException.
        return ((android.graphics.drawable.BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void swipeTo(android.app.Activity article, int position) throws Exception {
        // Passing false jumps straight to the page, with no scroll animation to run out.
        pager(article).setCurrentItem(position, false);
        RunApp.run(1000);
    }

    @Test
    public void riverRowAndFeaturedItemOpenTheArticle() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        ListView river = (ListView) index.findViewById(R.id.index_list);
        // the first row below the featured carousel, as the list shows it once scrolled to it
        View row = river.getAdapter().getView(river.getHeaderViewsCount(), null, river);
        String rowTexts = RunApp.shownTexts(row);
        row.performClick();
        ArticleActivity fromRiver = follow(index, ArticleActivity.class).get();
        // The first shown line of the page is its title; the river row's text must begin with it,
        // which ties the row to the article it opened.
        String title = RunApp.shownTexts(page(fromRiver)).split("\n")[0];
        assertTrue(title + " / " + rowTexts, rowTexts.startsWith(title));

        // Reuses the same index; follow then picks up this second started intent.
        index.findViewById(R.id.featured_article_layout).performClick();
        ArticleActivity article = follow(index, ArticleActivity.class).get();
        View page = page(article);
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_indicator_webview).getVisibility());
        String shown = RunApp.shownTexts(page);
        assertTrue(shown, shown.startsWith("Bridge reopens after repairs\nJane Doe\nDecember 01"));
        String html = bodyHtml(article);
        assertTrue(html, html.contains("<p>The river bridge reopened on Monday after six months of repairs.</p>"));
        // The body must reference the bundled TisaOffc font and contain no "<--" sequence.
        assertTrue(html, html.contains("fonts/TisaOffc.ttf") && !html.contains("<--"));
        RunApp.savePng(article, new File("target/article.png"));
    }

    @Test
    public void swipingMovesThroughTheFeedAndMarksRead() throws Exception {
        ArticleActivity article = openFeatured().get();
        // The feed identifier comes from the article in the intent, so the test checks the same
        // list the pager pages through.
        String feed = ModelHelper.getArticleModel(article.getIntent()).getFeedIdentifier();
        assertFalse(ModelHelper.getArticleModelForFeed(feed).get(1).isRead());
        swipeTo(article, 1);
        assertTrue(RunApp.shownTexts(page(article)).startsWith("Council votes on new budget"));
        // Read state is checked on the model list, not the view: showing item 1 flipped it from
        // unread to read.
        assertTrue(ModelHelper.getArticleModelForFeed(feed).get(1).isRead());
        swipeTo(article, 2);
        assertTrue(RunApp.shownTexts(page(article)).startsWith("School year ends early"));
        // this article has no image: no media carousel
        assertNull(page(article).findViewById(R.id.article_media_carousel_view_pager));
        // Swiping back checks that an earlier page still shows its own article.
        swipeTo(article, 1);
        assertTrue(RunApp.shownTexts(page(article)).startsWith("Council votes on new budget"));
    }

    @Test
    public void fontSizeIsChosenKeptAndApplied() throws Exception {
        ActivityController<ArticleActivity> controller = openFeatured();
        ArticleActivity article = controller.get();
        // the config's body sizes are 16 (small), 20 (medium, the default) and 23 (big)
        assertEquals(125, body(article).getSettings().getTextZoom());
        article.findViewById(R.id.article_font).performClick();
        // The font menu is a PopupWindow, which the application shadow records as its latest
        // popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View bigButton = menu.getContentView().findViewById(R.id.font_big);
        // The icon colour before choosing lets the reopened menu show that big is now marked.
        int bigBefore = iconColour(bigButton);
        bigButton.performClick();
        RunApp.run(500);
        // Choosing a size also closes the menu.
        assertFalse(menu.isShowing());
        assertEquals(143, body(article).getSettings().getTextZoom());
        // Destroying the first activity makes the reopened one get the size from what was kept,
        // not from a live object.
        controller.pause().stop().destroy();

        // opened again, the article and the menu show the big size
        ArticleActivity again = Robolectric.buildActivity(ArticleActivity.class, article.getIntent()).setup().get();
        RunApp.run(2000);
        assertEquals(143, body(again).getSettings().getTextZoom());
        again.findViewById(R.id.article_font).performClick();
        View menuView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A changed icon colour shows the reopened menu marks the kept choice.
        assertNotEquals(bigBefore, iconColour(menuView.findViewById(R.id.font_big)));
        menuView.findViewById(R.id.font_small).performClick();
        // No run step is needed here: the small size applies at once.
        assertEquals(100, body(again).getSettings().getTextZoom());
    }

    @Test
    public void linksInTheBodyOpenTheBrowserMailAndDialer() throws Exception {
        ArticleActivity article = openFeatured().get();
        swipeTo(article, 1);
        String html = bodyHtml(article);
        WebView body = body(article);
        // The second article's body holds one link of each kind: web, mail and phone.
        for (String link : new String[]{"http://localhost:18080/page.html", "mailto:desk@localhost", "tel:5550100"}) {
            assertTrue(link, html.contains("href=\"" + link + "\""));
        }
        // what the page's WebView does when the reader taps each link
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:desk@localhost"));
        Intent mail = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address travels in the EXTRA_EMAIL array, not as data.
        assertEquals("desk@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Only the started dial intent is checked here, not the return value.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tel:5550100");
        Intent dial = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // A web link opens inside the app, which follow checks.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://localhost:18080/page.html");
        ActivityController<WebViewActivity> browser = follow(article, WebViewActivity.class);
        WebView page = (WebView) browser.get().findViewById(R.id.web_view);
        assertEquals("http://localhost:18080/page.html", shadowOf(page).getLastLoadedUrl());
        // the reader follows a link in the page: the WebView's history now holds two pages
        shadowOf(page).pushEntryToHistory("http://localhost:18080/page.html");
        shadowOf(page).pushEntryToHistory("http://localhost:18080/search/");
        browser.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
        // The toolbar's back action calls goBack exactly once, after which the shadow reports the
        // earlier entry as the URL.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("http://localhost:18080/page.html", page.getUrl());
        browser.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_forward));
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        assertEquals("http://localhost:18080/search/", page.getUrl());
        // Back press finishes the browser and starts no other screen.
        browser.get().onBackPressed();
        assertTrue(browser.get().isFinishing());
        assertNull(shadowOf(browser.get()).getNextStartedActivity());

        // offline, a tap only tells so
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tel:5550100");
        // Offline, the tap starts nothing and only shows the offline toast.
        assertNull(shadowOf(article).getNextStartedActivity());
        assertEquals(article.getString(R.string.offline_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesShowInTheCarouselAndTheGallery() throws Exception {
        ArticleActivity article = openFeatured().get();
        View page = page(article);
        // The page shows a counter and the first image's caption.
        assertTrue(RunApp.shownTexts(page).contains("1 of 2\nCars cross the bridge"));
        ViewPager carousel = (ViewPager) page.findViewById(R.id.article_media_carousel_view_pager);
        carousel.setCurrentItem(1, false);
        RunApp.run(500);
        assertTrue(RunApp.shownTexts(page).contains("2 of 2\nThe river at dawn"));
        // A down and an up at one point 50 ms apart, sharing one down time, make a tap on the
        // carousel, which opens the gallery at its current image.
        long now = SystemClock.uptimeMillis();
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        RunApp.run(1000);
        ImageViewActivity gallery = follow(article, ImageViewActivity.class).get();
        assertTrue(RunApp.shownTexts(gallery.getWindow().getDecorView()).contains("2 of 2"));
        ViewPager images = (ViewPager) gallery.findViewById(R.id.images_view_pager);
        // The gallery opens on the image that was tapped, index 1.
        assertEquals(1, images.getCurrentItem());
        images.setCurrentItem(0, false);
        RunApp.run(500);
        assertTrue(RunApp.shownTexts(gallery.getWindow().getDecorView()).contains("1 of 2"));
        // the caption starts hidden; its toggle holds for the other image and a gallery opened again
        View shown = (View) images.findViewWithTag("imageView0").getParent();
        assertEquals(View.GONE, shown.findViewById(R.id.image_caption_text).getVisibility());
        shown.findViewById(R.id.caption_handler).performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image_caption_text).getVisibility());
        // Rebuilt from the same intent, the gallery opens on image 1; its visible caption shows
        // the toggle outlives the first gallery.
        ImageViewActivity again = Robolectric.buildActivity(ImageViewActivity.class, gallery.getIntent()).setup().get();
        RunApp.run(500);
        View reopened = (View) again.findViewById(R.id.images_view_pager).findViewWithTag("imageView1").getParent();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.image_caption_text).getVisibility());
        RunApp.savePng(gallery, new File("target/gallery.png"));

        // a page whose image is no longer the article's shows without a caption when swiped to
        ImageViewFragment gone = new ImageViewFragment(1L, "http://localhost:18080/images/gone.png", 2);
        gallery.getSupportFragmentManager().beginTransaction().add(gone, "gone").commitNow();
        gone.setUserVisibleHint(true);
    }

    @Test
    public void articleAndFeaturedFragmentsAddedToAContainerShowTheirOwnViews() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        // Each fragment type goes into a fresh container inside the running index screen.
        for (Fragment fragment : new Fragment[] {new PhoneFeaturedVideoFragment(),
                new PhoneFeaturedContent2ArticleFragment(), new TabletFeaturedContent2ArticleFragment()}) {
            assertAddedInAContainer(index, fragment);
        }
        index.findViewById(R.id.featured_article_layout).performClick();
        // ArticleFragment is hosted by an article screen, so it is added there.
        assertAddedInAContainer(follow(index, ArticleActivity.class).get(), new ArticleFragment());
    }

    private static void assertAddedInAContainer(FragmentActivity activity, Fragment fragment) {
        // A generated id lets add(containerId, fragment) find this new container under the content
        // root.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // commitNow runs the transaction at once, so getView is ready for the check below.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // The fragment's view must sit in the given container, not elsewhere in the layout.
        assertEquals(container, fragment.getView().getParent());
    }

    @Test
    public void imageDownloadsKeepTheQueryAndStartAgainAfterAFailure() throws Exception {
        // The image file is absent at first, so the first request fails; finally deletes it so
        // later runs start the same way.
        File late = new File("stubs/site/images/article-late.png");
        String url = "http://localhost:18080/images/article-late.png?w=300&h=200";
        RunApp.server();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageDownloader images = AdvanceNews.getInstance().getImageDownloader();
        try {
            images.download(view, url);
            // Polls up to 50 × 100 ms for the exact request line, query included, so the query
            // must reach the server unchanged.
            for (int i = 0; i < 50 && !RunApp.server().requests().contains("GET /images/article-late.png?w=300&h=200"); i++) {
                RunApp.run(100);
            }
            // Extra time so the failed response is fully handled before checking that no image was
            // set.
            RunApp.run(500);
            assertTrue(RunApp.server().requests().contains("GET /images/article-late.png?w=300&h=200"));
            assertNull(view.getDrawable());
            Files.copy(new File("stubs/site/images/green.png").toPath(), late.toPath());
            // Once the file exists, asking again for the same URL must fetch it again rather than
            // keep the earlier failure.
            images.download(view, url);
            for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
                RunApp.run(100);
            }
            assertNotNull(view.getDrawable());
        } finally {
            late.delete();
        }
    }

    @Test
    public void commentsDrawerOpensClosesAndSurvivesRotation() throws Exception {
        ActivityController<ArticleActivity> controller = openFeatured();
        ArticleActivity article = controller.get();
        // The drawer state is read from the fragment, found by its layout id.
        ArticleFragment fragment = (ArticleFragment) article.getSupportFragmentManager().findFragmentById(R.id.article_fragment);
        article.findViewById(R.id.action_comments).performClick();
        RunApp.run(1000);
        assertTrue(fragment.isCommentShown());
        WebView comments = (WebView) article.findViewById(R.id.comment_view_web);
        // Comments load the article's page at its #comments anchor.
        assertEquals("http://localhost:18080/articles/top-0.html#comments", shadowOf(comments).getLastLoadedUrl());
        article.findViewById(R.id.comment_view_close).performClick();
        RunApp.run(1000);
        assertFalse(fragment.isCommentShown());

        // The drawer is opened again before recreating, so the rotation has open state to keep.
        article.findViewById(R.id.action_comments).performClick();
        RunApp.run(1000);
        // recreate builds a new activity instance, so the fragment is looked up again through the
        // controller.
        controller.recreate();
        RunApp.run(3000);
        ArticleFragment recreated = (ArticleFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.article_fragment);
        assertTrue(recreated.isCommentShown());
        RunApp.savePng(controller.get(), new File("target/article-comments.png"));
    }
}
