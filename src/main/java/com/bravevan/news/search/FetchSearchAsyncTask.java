/*
 * Downloads one search URL as a string on a background thread and hands the DownloadResults to
 * onPostExecute. Callers such as SearchManager override onPostExecute to consume the response.
 */
package com.bravevan.news.search;

import android.os.AsyncTask;

import com.bravevan.news.util.DownloadResults;
import com.bravevan.news.util.HttpClientDownloader;

public class FetchSearchAsyncTask extends AsyncTask<Void, Void, DownloadResults<String>> {

    private String mRequestUrl;

    public FetchSearchAsyncTask(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    @Override
    protected DownloadResults<String> doInBackground(Void... params) {

        HttpClientDownloader.HttpClientStringResourceDownloader downloader = new HttpClientDownloader.HttpClientStringResourceDownloader(mRequestUrl);
        return downloader.download();
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }
}
