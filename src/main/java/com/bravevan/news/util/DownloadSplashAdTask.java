/*
 * Downloads one image URL on a background thread and writes the response body over the splash ad
 * file at Constants.SPLASH_AD_PATH. Only a 200 response with a body is written; any other status
 * leaves the file as it was, and failures are only logged.
 */
package com.bravevan.news.util;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DownloadSplashAdTask extends AsyncTask<String, Void, Void> {

   @Override
   protected Void doInBackground(String... params) {
      // params comes from the execute() call: params[0] is the url.
      downloadImage(params[0]);
      return null;
   }

   // Download Ad Image to internal storage
   public void downloadImage(String url) {

      AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

      HttpGet getRequest;

      InputStream is = null;

      HttpEntity entity;

	try{
		// A URL that HttpGet rejects ends the download here, before any request is sent.
		getRequest = new HttpGet(url);
	}
    catch(IllegalArgumentException e){
    	Log.e("DownloadSplashAdTask", "Illegal character in path " + e);
    	return;
	}
      try {

         HttpResponse response = client.execute(getRequest);

         final int statusCode = response.getStatusLine().getStatusCode();
         if (statusCode == HttpStatus.SC_OK) {
            entity = response.getEntity();
            if (entity != null) {
               try {
                  is = entity.getContent();
                  File f = new File(
                        Constants.SPLASH_AD_PATH);

                  OutputStream output = null;
                  output = new FileOutputStream(f);
                  try {
                     // Copies the whole body into the file, and the output stream is closed even
                     // if the copy throws.
                     IOUtils.copy(is, output);
                     output.flush();
                  } finally {
                     output.close();
                  }

               } catch (OutOfMemoryError e) {
                  Log.e("DownloadSplashAdTask",
                        "failed to download image " + e);
               } finally {
            	  // Runs after a finished write or an OutOfMemoryError; other exceptions also pass
            	  // through here before reaching the outer catch.
            	  if (is != null)        // Close the input stream if it exists.
                     is.close();
                  entity.consumeContent();
                  client.close();
               }
            }
         }
         
      } catch (Exception e) {
    	  Log.e("DownloadSplashAdTask", "failed to download image " + e);
         // Aborting releases the connection for the failed request, and nothing is retried.
         getRequest.abort();
      }finally{
    	  // Shuts the client down on every path that reaches the request.
    	  client.close();
      }
   }
}
