/*
 * Builds the combined search result list: local articles matching the term become SearchResult
 * items first, then results parsed from a JSON response are appended. Subclasses supply the
 * response text through getSearchJsonTokener, which parseSearchDataJson calls once per parse. Web
 * parsing runs only when the network is connected. Any Exception during it leaves the web part
 * empty, while local results are still returned.
 */
package com.bravevan.news.search;

import android.text.Html;
import android.util.Log;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.model.ArticleModel;
import com.bravevan.news.model.ModelHelper;
import com.bravevan.news.util.DateFormatter;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractSearchResultParser {

    public ArrayList<SearchResult> parseSearchData(String term) {

        ArrayList<SearchResult> webResultList = new ArrayList<SearchResult>();

        if (AdvanceNews.getInstance().isNetworkConnected()) {
            try {
                // webResultList is replaced only on success, so a failed parse keeps the empty
                // list and appends nothing.
                webResultList = parseSearchDataJson();
            } catch (Exception t) {
                Log.w("Exception", "Parsing json data - " + t.getMessage());
            }
        }

        ArrayList<SearchResult> resultList = new ArrayList<SearchResult>();
        List<ArticleModel> localArticles = ModelHelper.getArticleModelsForSearchResult(term);
        BreakIterator breakIterator = BreakIterator.getWordInstance();

        for (ArticleModel localArticleModel : localArticles) {

            SearchResult result = new SearchResult();

            result.localID = localArticleModel.getArticleId();
            result.identifier = localArticleModel.getIdentifier();
            result.title = Html.fromHtml(localArticleModel.getTitle()).toString();

            // Html.fromHtml turns the stored HTML into plain text. An empty content string fails
            // the length check below and leaves summary null.
            String summary = Html.fromHtml(localArticleModel.getContent()).toString();

            if (summary.length() > 0) {
                breakIterator.setText(summary);
                // Cuts the summary at the first word boundary after character 300. For example, in
                // a 1000-character text whose word runs to 305, the summary ends at 305. For text
                // of 300 characters or fewer the offset is the end, following returns DONE (-1),
                // and the check below keeps the whole text.
                int i = breakIterator.following(summary.length() >= 300 ? 300 : summary.length());

                if (i <= 0) {
                    i = summary.length();
                }

                result.summary = summary.substring(0, i);
            }

            Date date = localArticleModel.getPublishedDate();

            if (date != null) {
                result.date = DateFormatter.formatDate(date);
            }

            resultList.add(result);
        }

        // Local results come before web ones in the returned list.
        resultList.addAll(webResultList);

        return resultList;

    }

    protected abstract SearchTokener getSearchJsonTokener() throws SearchException;

    /**
     * Expects the path GSP, then RES, then R, an array of objects; a missing level throws
     * JSONException, which parseSearchData catches. Every field is optional: U is the url, T the
     * title, S the summary and BYLINEDATE the date.
     */
    protected ArrayList<SearchResult> parseSearchDataJson() throws JSONException {
        ArrayList<SearchResult> results = new ArrayList<SearchResult>();

        SearchTokener tokener = getSearchJsonTokener();

        JSONObject wrapperObject = (JSONObject) tokener.nextValue();
        JSONObject googlsefoJsonObject = wrapperObject.getJSONObject("GSP")
                .getJSONObject("RES");
        JSONArray resultArray = googlsefoJsonObject.getJSONArray("R");

        // loop through each result in json, create object, add it to result list
        for (int i = 0; i < resultArray.length(); i++) {

            SearchResult result = new SearchResult();
            JSONObject jsonResult = resultArray.getJSONObject(i);

            if (jsonResult.has("U")) {
                result.url = jsonResult.getString("U");
            }

            if (jsonResult.has("T")) {
                result.title = jsonResult.getString("T");
            }

            if (jsonResult.has("S")) {
                result.summary = jsonResult.getString("S");
            }

            if (jsonResult.has("BYLINEDATE")) {

                String dateString = jsonResult.getString("BYLINEDATE");
                if (dateString != null && dateString.length() > 0) {
                    // BYLINEDATE is read as seconds since the epoch and multiplied by 1000 for
                    // Date's milliseconds, so 1500000000 becomes 1500000000000. A non-numeric
                    // value throws NumberFormatException, which aborts the whole web parse in
                    // parseSearchData's catch.
                    Date date = new Date(Long.parseLong(dateString) * 1000);
                    result.date = DateFormatter.formatDate(date);
                }
            }

            // Not bothering to store or add results without a title
            if (result.title != null) {
                results.add(result);
            }

        }
        return results;
    }

    /**
     * A JSONTokener that also keeps the raw input string, returned by getJsonSource.
     */
    public static class SearchTokener extends JSONTokener {

        String jsonSource;

        public SearchTokener(String in) {
            super(in);
            jsonSource = in;
        }

        public String getJsonSource() {
            return jsonSource;
        }
    }
}
