/*
 * Downloads one URL to a file in the background and returns the downloader's result. Subclasses,
 * such as the ones in FeedTaskManager, override onPostExecute to use it and may override getETag
 * to make the request conditional.
 */
package com.bravevan.news.config;

import android.os.AsyncTask;

import com.bravevan.news.util.DownloadResults;
import com.bravevan.news.util.HttpClientDownloader;

import java.io.File;

import org.apache.http.client.methods.HttpRequestBase;

public class FetchFeedAsyncTask extends AsyncTask<Void, Void, DownloadResults<File>> {

  private String mRequestUrl;

  public FetchFeedAsyncTask(String requestUrl) {
    mRequestUrl = requestUrl;
  }

  @Override
  protected DownloadResults<File> doInBackground(Void... voids) {

    HttpClientDownloader.HttpClientFileDownloader downloader = new HttpClientDownloader.HttpClientFileDownloader(mRequestUrl) {
      @Override
      public void setAdditionalHeaders(HttpRequestBase request) {
        super.setAdditionalHeaders(request);
        // Called through the outer instance so that a subclass's getETag applies. When it returns
        // null, no If-None-Match header is set.
        final String eTag = FetchFeedAsyncTask.this.getETag();
        if (eTag != null) {
          request.setHeader("If-None-Match", eTag);
        }
      }
    };

    return downloader.download();
  }

  public String getETag() {
    // no ETag is sent by default
    return null;
  }

  public String getRequestUrl() {
    return mRequestUrl;
  }

}
