/*
 * Background task that downloads a text resource from the URL passed to execute and returns the
 * downloader's result, status code included.
 */
package com.bravevan.news.config;

import android.os.AsyncTask;

import com.bravevan.news.util.DownloadResults;
import com.bravevan.news.util.HttpClientDownloader;

/**
 * Only the first string argument is used.
 */
public class FetchBreakingNewsAsyncTask extends AsyncTask<String,Void,DownloadResults<String>> {

	/**
	 * Downloads the resource at the URL given as the first parameter.
	 */
	@Override
	protected DownloadResults<String> doInBackground(String... strings) {
		HttpClientDownloader.HttpClientStringResourceDownloader stringResourceDownloader = new HttpClientDownloader.HttpClientStringResourceDownloader(strings[0]);
		return stringResourceDownloader.download();
	}

}
