/*
 * Runs a search by fetching web results for the term, when an advert configuration and a network
 * connection are present, then parsing them together with local matches. Fetching and parsing each
 * run on their own single-thread executor, so tasks of each kind run one at a time in submission
 * order. The finished list is published as an EVENT_SEARCH_COMPLETE event rather than returned.
 */
package com.bravevan.news.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.bravevan.news.util.DownloadResults;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SearchManager {

    private static final String TAG = SearchManager.class.getSimpleName();

    public static Executor sFetchExecutor = Executors.newSingleThreadExecutor();
    public static Executor sParseExecutor = Executors.newSingleThreadExecutor();
    private FetchSearchAsyncTask mFetchSearchAsyncTask;

    public void executeSearch(final String term) {

        String urlEncodedTerm = term;

        try {
            // If encoding fails, the raw term goes into the URL unchanged.
            urlEncodedTerm = URLEncoder.encode(urlEncodedTerm, "UTF-8");
        } catch (Throwable t) {
            Log.w(TAG, "Failed to encode search term", t);
        }

        final String finalTerm = term;

        // getUrlPrefix needs the advert's affiliate, so without an advert the search is local
        // only.
        if (AdvanceNews.getInstance().getAdvert() != null) {

            String url = getUrlPrefix() + urlEncodedTerm + "/";

            if (AdvanceNews.getInstance().isNetworkConnected() == true) {

                // Cancelling the previous fetch stops its onPostExecute from running if it has not
                // finished yet. This keeps an older search from publishing results after a newer
                // one has started.
                cancelFetchSearchAsyncTask();
                mFetchSearchAsyncTask = new FetchSearchAsyncTask(url) {
                    @Override
                    protected void onPostExecute(DownloadResults<String> results) {

                        // A non-200 response publishes the local results alone, as offline.
                        parseSearchResults(finalTerm, results.getStatusCode() == 200 ? results.getData() : null);
                    }
                };

                mFetchSearchAsyncTask.executeOnExecutor(sFetchExecutor);
            } else {
                parseSearchResults(finalTerm, null);
            }
        } else {
            parseSearchResults(finalTerm, null);
        }
    }

    public String getUrlPrefix() {
        return String.format(AdvanceNews.getAppContext().getString(R.string.search_url_prefix), AdvanceNews.getInstance().getAdvert().affiliate);
    }

    public void cancelFetchSearchAsyncTask() {
        if (mFetchSearchAsyncTask != null) {
            mFetchSearchAsyncTask.cancel(true);
        }
    }

    /**
     * The parser's tokener wraps data exactly as given. The event is sent from the parse
     * executor's thread, not the main thread, with the term under SEARCH_TERM and the ArrayList of
     * results under SEARCH_RESULTS.
     */
    protected void parseSearchResults(final String term, final String data) {

        final AbstractSearchResultParser parser = new AbstractSearchResultParser() {

            @Override
            protected SearchTokener getSearchJsonTokener() throws SearchException {
                return new SearchTokener(data);
            }
        };

        AsyncTask<Object, Object, Object> parserTask = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] params) {

                ArrayList<SearchResult> results = parser.parseSearchData(term);

                Bundle searchBundle = new Bundle();
                searchBundle.putString("SEARCH_TERM", term);
                searchBundle.putSerializable("SEARCH_RESULTS", results);

                AdvanceNews.getEventCentre().send("EVENT_SEARCH_COMPLETE", searchBundle);

                return null;
            }
        };
        parserTask.executeOnExecutor(sParseExecutor);
    }
}
