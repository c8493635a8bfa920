/*
 * Robolectric tests that drive the app from the index screen through bookmarking in the article
 * pager, the saved-articles list, phone and tablet search, the ordering of search results and
 * closing the database helper. Each screen test launches IndexActivity through RunApp, performs
 * taps found by their shown text with withText, tap and row, then follows the intent the screen
 * started with next and start. Between actions RunApp.run is called with a time, and the asserts
 * read state afterwards. ModelHelper's saved and search lists, the stub server's request log and
 * the event centre's listener map are read directly to check what the screens did.
 */
package com.bravevan.news;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevan.news.activities.IndexActivity;
import com.bravevan.news.activities.SavedArticleActivity;
import com.bravevan.news.activities.SearchResultsActivity;
import com.bravevan.news.activities.AdNewsTopActivity;
import com.bravevan.news.activities.WebViewActivity;
import com.bravevan.news.db.AdvanceNewsDatabaseHelper;
import com.bravevan.news.event.EventCentre;
import com.bravevan.news.event.EventKeys;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.search.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedAndSearchTest {

    @Test
    public void bookmarkSavesAndRemovesTheArticleShownAndFollowsTheSwipe() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        ListView river = (ListView) index.findViewById(R.id.index_list);
        // Selecting the first position after the header rows scrolls the river so the article rows
        // get built and can be found by text.
        river.setSelection(river.getHeaderViewsCount());
        RunApp.run(300);
        tap(withText(river, "Library extends hours"));
        // The river click starts the article screen; next finds its intent and start builds that
        // activity.
        Activity article = start(next(index));
        ImageView bookmark = (ImageView) article.findViewById(R.id.article_bookmark);
        ViewPager pager = (ViewPager) article.findViewById(R.id.article_viewpager);
        int shown = pager.getCurrentItem();

        // Saving shows a toast, switches the icon to the hit drawable and puts the article first
        // in the saved list.
        bookmark.performClick();
        assertEquals("Article saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_bookmark_hit, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals("Library extends hours", ModelHelper.getArticleModelForSaved().get(0).getTitle());

        // The neighbouring page is not saved, so the same icon must fall back to the plain
        // drawable once the page changes.
        pager.setCurrentItem(shown + 1);
        RunApp.run(300);
        assertEquals(R.drawable.ic_action_bookmark, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        // Saving the neighbour here leaves one saved article after the first is removed, so the
        // final check can tell which one went.
        bookmark.performClick();
        pager.setCurrentItem(shown);
        RunApp.run(300);
        assertEquals(R.drawable.ic_action_bookmark_hit, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        bookmark.performClick();
        assertEquals("Article removed", ShadowToast.getTextOfLatestToast());

        List<ArticleModel> saved = ModelHelper.getArticleModelForSaved();
        assertEquals(1, saved.size());
        assertFalse("Library extends hours".equals(saved.get(0).getTitle()));
    }

    @Test
    public void savedArticlesListNewestFirstOpenDeleteSelectedAndAllAndSurviveARefresh() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        // saved as the bookmark control saves them, the oldest first
        List<ArticleModel> river = ModelHelper.getArticleModelForSection(AdvanceNews.getInstance().getCurrentSection());
        // Dates of 1000000, 2000000 and 3000000 ms make the river's third article the newest and
        // its first the oldest.
        for (int i = 0; i < 3; i++) {
            river.get(i).setBookmarked(true);
            river.get(i).setBookmarkedDate(new Date(1000000L * (i + 1)));
        }
        // The request count taken before the refresh proves the refresh really went to the server.
        int requests = RunApp.server().requests().size();
        AdvanceNews.getInstance().refreshCurrentSection();
        RunApp.run(3000);
        assertTrue(RunApp.server().requests().size() > requests);

        index.toggleLeftMenu(null);
        tap(withText(index.getWindow().getDecorView(), "Saved Articles"));
        SavedArticleActivity saved = (SavedArticleActivity) start(next(index));
        View list = saved.findViewById(R.id.saved_article_list);
        String shown = RunApp.shownTexts(list);
        String newest = river.get(2).getTitle(), middle = river.get(1).getTitle(), oldest = river.get(0).getTitle();
        // Requiring the newest title's index to be non-negative stops missing titles, whose index
        // is -1, from passing the order check.
        assertTrue(shown, shown.indexOf(newest) >= 0 && shown.indexOf(newest) < shown.indexOf(middle)
                && shown.indexOf(middle) < shown.indexOf(oldest));
        // The saved-list adapter must leave no cursor open once the list is shown.
        assertEquals(List.of(), BrowsingTest.openCursorsOf("com.bravevan.news.view.SavedArticleAdapter"));

        tap(withText(list, middle));
        // Saved rows open the article for a result; the index extra points into ModelHelper's
        // saved list, which is expected to resolve back to the middle title.
        Intent open = shadowOf(saved).getNextStartedActivityForResult().intent;
        assertEquals(ModelHelper.EXTRA_KEY_ARTICLE_USE_SAVED,
                open.getExtras().getInt(ArticleModel.EXTRA_KEY_ARTICLE_RESULT_TYPE));
        assertEquals(middle, ModelHelper.getArticleModelForSaved()
                .get(open.getIntExtra(ModelHelper.EXTRA_KEY_ARTICLE_INDEX, -1)).getTitle());
        assertFalse(start(open).isFinishing());

        TextView edit = (TextView) saved.findViewById(R.id.saved_article_edit);
        // The first click enters edit mode, tapping a row selects it and relabels the button
        // "Delete"; the second click deletes the selection.
        edit.performClick();
        tap(withText(list, middle));
        assertEquals("Delete", edit.getText().toString());
        edit.performClick();
        RunApp.run(300);
        shown = RunApp.shownTexts(list);
        assertFalse(shown, shown.contains(middle));
        assertEquals(2, ModelHelper.getArticleModelForSaved().size());

        // Delete All empties the saved store and swaps the list for the empty layout.
        tap(withText(saved.getWindow().getDecorView(), "Delete All"));
        RunApp.run(300);
        assertEquals(0, ModelHelper.getArticleModelForSaved().size());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.saved_article_empty_layout).getVisibility());
    }

    @Test
    public void phoneSearchShowsLocalThenWebHitsAndOpensThem() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        index.toggleLeftMenu(null);
        tap(withText(index.getWindow().getDecorView(), "Search"));
        RunApp.run(600);
        Intent intent = next(index);
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = start(intent);

        ListView list = search(search, "bridge");
        // Header rows are SearchResult items too, so titles() includes the "News" and "Results
        // from Local Test News" labels between the hits.
        assertEquals("News|Bridge reopens after repairs|Results from Local Test News|History of the river bridge|"
                + "Bridge works timetable|", titles(list));
        tap(row(list, "Bridge reopens after repairs"));
        // A local hit starts the article screen for a result, tagged as a search result, and that
        // screen titles itself "Search Results".
        Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ModelHelper.EXTRA_KEY_ARTICLE_USE_SEARCH,
                open.getExtras().getInt(ArticleModel.EXTRA_KEY_ARTICLE_RESULT_TYPE));
        Activity article = start(open);
        assertFalse(article.isFinishing());
        assertEquals("Search Results", ((TextView) article.findViewById(R.id.article_header)).getText().toString());

        // A web hit instead opens the web view screen on the hit's link from the stub server.
        tap(row(list, "History of the river bridge"));
        Intent web = next(search);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18080/web/bridge-history.html", web.getStringExtra(WebViewActivity.LINK_URL));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletSearchShowsResultsInTheMainContentAndTheLogoResultKeepsIndex() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        index.toggleLeftMenu(null);
        tap(withText(index.getWindow().getDecorView(), "Search"));
        EditText box = (EditText) index.findViewById(R.id.search_text);
        box.setText("bridge");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RunApp.run(3000);
        ListView results = (ListView) index.getSupportFragmentManager().findFragmentByTag("search_results_fragment")
                .getView().findViewById(R.id.search_results_list);
        assertEquals("News|Bridge reopens after repairs|Results from Local Test News|History of the river bridge|"
                + "Bridge works timetable|", titles(results));
        tap(row(results, "Bridge reopens after repairs"));
        Intent open = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(ModelHelper.EXTRA_KEY_ARTICLE_USE_SEARCH,
                open.getExtras().getInt(ArticleModel.EXTRA_KEY_ARTICLE_RESULT_TYPE));
        // the article's logo answers RESULT_OK: the search closes and the home screen stays
        shadowOf(index).receiveResult(open, Activity.RESULT_OK, null);
        // Handling that result removes the results fragment while the index screen keeps running.
        RunApp.run(300);
        assertNull(index.getSupportFragmentManager().findFragmentByTag("search_results_fragment"));
        assertFalse(index.isFinishing());

        // a second search: the first one's listener no longer listens; back closes its results, not the screen
        Field listener = AdNewsTopActivity.class.getDeclaredField("mSearchCompleteListener");
        // The private listener field is read by reflection so it can be compared with the event
        // centre's listeners after the next search.
        listener.setAccessible(true);
        Object first = listener.get(index);
        box.setText("library");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RunApp.run(3000);
        // After the second search, the first search's listener must be gone from the
        // search-complete channel.
        assertFalse(listeners(EventKeys.EVENT_SEARCH_COMPLETE).contains(first));
        assertNotNull(index.getSupportFragmentManager().findFragmentByTag("search_results_fragment"));
        index.onBackPressed();
        RunApp.run(300);
        assertNull(index.getSupportFragmentManager().findFragmentByTag("search_results_fragment"));
        assertFalse(index.isFinishing());
    }

    @Test
    public void searchIndexMatchesTheArticleListAndEmptyNoMatchAndServerErrorAreHandled() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        Activity search = start(new Intent(index, SearchResultsActivity.class));
        TextView empty = (TextView) search.findViewById(R.id.empty_text);

        // spaces only: no search
        String before = RunApp.server().requests().toString();
        search(search, "   ");
        // Splitting the request log on "/search/" gives one more part than its count of matches,
        // so equal lengths mean a blank term sent no search request.
        assertEquals(before.split("/search/").length, RunApp.server().requests().toString().split("/search/").length);

        // many local hits, no web hit: the third local hit opens that article
        ListView list = search(search, "story");
        // The third local hit as ModelHelper ranks it; tapping its row must open the same article
        // through the index extra.
        String third = ModelHelper.getArticleModelsForSearchResult("story").get(2).getTitle();
        // A list that starts with the "News" header and has no "Results from" header holds local
        // hits only.
        assertTrue(titles(list), titles(list).startsWith("News|") && !titles(list).contains("Results from"));
        tap(row(list, third));
        Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(third, ModelHelper.getArticleModelForSearch("story")
                .get(open.getIntExtra(ModelHelper.EXTRA_KEY_ARTICLE_INDEX, -1)).getTitle());

        search(search, "zebra");
        // With no hits the list is empty, so titles() returns "", and the empty text shows the
        // no-results message.
        assertEquals("", titles(list));
        assertEquals("No results found", empty.getText().toString());

        // a web hit without a summary shows its title
        assertTrue(titles(list), titles(search(search, "ferry")).contains("Ferry timetable|"));

        // the server fails (404): the local hits show, and the next search runs
        assertEquals("News|Library extends hours|", titles(search(search, "library")));
        // After the failed request the inline progress view is hidden again, and the following
        // search still returns its web hit.
        assertEquals(View.GONE, search.findViewById(R.id.search_progress_inline).getVisibility());
        search(search, "bridge");
        assertTrue(titles(list), titles(list).contains("History of the river bridge"));
    }

    @Test
    public void searchResultsSortLocalHitsFirstAndTheNewestFirst() {
        SearchResult web = result(null, null);
        SearchResult older = result(1L, "01/02/2025");
        SearchResult newer = result(2L, "01/05/2025");
        SearchResult sameDay = result(3L, "01/02/2025");
        List<SearchResult> all = List.of(web, older, newer, sameDay, result(null, null));
        // Every ordered pair, each element with itself included, must give compare results of
        // opposite sign.
        for (SearchResult a : all) {
            for (SearchResult b : all) {
                assertEquals(-Integer.signum(a.compareTo(b)), Integer.signum(b.compareTo(a)));
            }
        }
        List<SearchResult> sorted = new ArrayList<SearchResult>(all);
        Collections.sort(sorted);
        // Collections.sort is stable, so older stays ahead of sameDay, which shares its date, and
        // the two web hits keep their input order.
        assertEquals(List.of(newer, older, sameDay, web, all.get(4)), sorted);
    }

    @Test
    public void closingTheDatabaseHelperClosesItsDatabase() {
        AdvanceNewsDatabaseHelper helper = new AdvanceNewsDatabaseHelper(RuntimeEnvironment.getApplication(), "closed.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.close();
        assertFalse(db.isOpen());
    }

    /**
     * Builds a bare result with only the local id and date set; a null id is how these tests make
     * a web hit.
     */
    private static SearchResult result(Long localId, String date) {
        SearchResult result = new SearchResult();
        result.localID = localId;
        result.date = date;
        return result;
    }

    /** The listeners the app's event centre holds for the event type. */
    static List<Object> listeners(String type) throws Exception {
        // The private channels map is read by reflection; each type maps to a list of weak
        // references, and the referents are returned, so a cleared reference shows up as null.
        Field channels = EventCentre.class.getDeclaredField("channels");
        channels.setAccessible(true);
        List<Object> live = new ArrayList<Object>();
        for (Object ref : (List<?>) ((Map<?, ?>) channels.get(AdvanceNews.getEventCentre())).get(type)) {
            live.add(((WeakReference<?>) ref).get());
        }
        return live;
    }

    /** Types the term into the phone screen's box and runs the keyboard's search; returns the results list. */
    private static ListView search(Activity search, String term) throws Exception {
        EditText box = (EditText) search.findViewById(R.id.search_text_inline);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two seconds of run time lets the local and web searches report back before the list is
        // read.
        RunApp.run(2000);
        return (ListView) search.findViewById(R.id.search_results_list);
    }

    /**
     * Joins each item's title followed by '|', header rows included, so an empty list gives "" and
     * order is visible in one string.
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            titles.append(((SearchResult) list.getItemAtPosition(i)).title).append('|');
        }
        return titles.toString();
    }

    /** The row showing the text, scrolling the list until it shows. */
    private static View row(ListView list, String text) throws Exception {
        // Moves the selection one position at a time until a row with the exact text exists or
        // every position has been tried; the result can still be null.
        for (int i = 0; withText(list, text) == null && i < list.getCount(); i++) {
            list.setSelection(i);
            RunApp.run(100);
        }
        return withText(list, text);
    }

    /**
     * The activity class is loaded from the intent's component name and built through setup with
     * that intent, then given a second of run time.
     */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        RunApp.run(1000);
        return activity;
    }

    /**
     * A start made from the application context is recorded on the application's shadow, so that
     * one is checked when the activity recorded none.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(intent);
        return intent;
    }

    /** Clicks the nearest view, from this one up, that handles clicks. */
    private static void tap(View view) {
        // Climbs the parent chain from the text view until it reaches a view with a click
        // listener, such as a list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order for a TextView whose whole text equals the given string;
     * returns the first match or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
