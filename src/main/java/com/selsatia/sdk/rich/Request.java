package com.selsatia.sdk.rich;

import android.os.AsyncTask;

import com.selsatia.sdk.BurtLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Sends http request using the GET method, in a background thread.
 */
public class Request extends AsyncTask<String, Void, Void> {
    private BurtLogger burtLogger;

    /**
     * Constructor
     * @param burtLogger
     */
    public Request (BurtLogger burtLogger) {
        this.burtLogger = burtLogger;
    }

    /**
     * Uses GET method to send a request in a background thread, to the given url.
     * @param urls, An array of url strings.
     * @return Void
     */
    @Override
    protected Void doInBackground(String... urls) {
        URL url = null;
        try {
            // Only the first URL is used; any others are ignored.
            url = new URL(urls[0]);
        } catch (MalformedURLException e) {
            burtLogger.error(e.getMessage());
        }
        HttpURLConnection urlConnection = null;
        try {
            burtLogger.info("Sending request: %s", urls[0]);

            urlConnection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 10 s to read, 15 s to connect.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");

            // This call sends the request and waits for the status line.
            int responseCode = urlConnection.getResponseCode();

            // Any status of 300 or above, redirects included, is logged as a failure.
            if(responseCode >= 300) {
                burtLogger.error("Request failed with status code %d", responseCode);
            }
        } catch (IOException e) {
            burtLogger.error(e.getMessage());
        } finally {
            if (urlConnection != null) {
                // Releases the connection whether the request succeeded or threw.
                urlConnection.disconnect();
            }
        }
        return null;
    }


}
