/*
 * Runs one GET request for a fixed URL and turns a 200 response body into a typed result through
 * the abstract fromData, which the nested classes implement as a String and as a cached File.
 * download builds a new client for each call, adds If-Modified-Since when getLastModifiedDate
 * gives a date, and lets setAdditionalHeaders adjust the request. It always returns a
 * DownloadResults carrying the status code and then either the data, the reason phrase or an error
 * message.
 */
package com.bravevan.news.util;

import android.util.Log;

import com.bravevan.news.AdvanceNews;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * @param <T> Type of result returned from {@link #fromData(org.apache.http.HttpEntity, boolean)} method.
 */
public abstract class HttpClientDownloader<T>{

    private static final int IO_BUFFER_SIZE = 4 * 1024;

    public static final String RFC1123_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";
    public static final String HTTP_HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

    private static final String TAG = "HttpClientDownloader";

    private String resourceUrl;

    /**
     * SimpleDateFormat keeps mutable state while formatting, so each downloader has its own
     * instance rather than a shared static one. HTTP dates are in English whatever the device's
     * language.
     */
    private SimpleDateFormat format = new SimpleDateFormat(RFC1123_DATE_PATTERN, Locale.US);

    public HttpClientDownloader(String resourceUrl){
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Copies until end of stream in chunks of at most IO_BUFFER_SIZE bytes, then flushes once;
     * neither stream is closed, so the caller still owns both.
     */
    public void copyAndFlush(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
        out.flush();
    }


    /**
     * Subclass hook: null, as here, sends no If-Modified-Since header; with a date the server may
     * answer 304, which download reports without data.
     */
    public Date getLastModifiedDate(){
        return null;
    }

    public String getDateAsHttpHeaderString(Date date){
        return format.format(date);
    }

    /**
     * Runs after If-Modified-Since is set and before execution, so an override can add headers or
     * replace that one.
     */
    public void setAdditionalHeaders(final HttpRequestBase request){
        //no op
    }

    public DownloadResults<T> download(){
        DownloadResults<T> results = new DownloadResults<T>();
        HttpClient client = null;
        HttpGet request = null;

        try {
            client = new DefaultHttpClient();
            // Connect and socket read timeouts are both 10000 ms, so a silent server fails the
            // call after 10 seconds.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

            request = new HttpGet(resourceUrl);

            Date date = getLastModifiedDate();
            if(date != null){
                String lastModifiedTime = getDateAsHttpHeaderString(date);
                request.setHeader(HTTP_HEADER_IF_MODIFIED_SINCE, lastModifiedTime);
            }
            setAdditionalHeaders(request);
            HttpResponse resp = client.execute(request);

            int statusCode = resp.getStatusLine().getStatusCode();
            results.setStatusCode(statusCode);
            // Any status but 200, 304 included, returns with the reason phrase and no data, and
            // fromData is not called.
            if(statusCode != HttpStatus.SC_OK){
                results.setStatusMessage(resp.getStatusLine().getReasonPhrase());
                return results;
            }



            final HttpEntity entity = resp.getEntity();
            if (entity != null) {
                try {
                    Header encoding = resp.getFirstHeader("Content-encoding");
                    // Both the header name lookup and the value check ignore case; only gzip makes
                    // fromData decompress.
                    final boolean isGzipEncoding = encoding != null && encoding.getValue().equalsIgnoreCase("gzip");

                    T data = fromData(entity, isGzipEncoding);
                    results.setData(data);


                } finally {
                    if (entity != null) {
                        // Consumes whatever fromData left unread, even if it threw, so the
                        // connection is released.
                        entity.consumeContent();
                    }
                }
            }
        } catch (Throwable ex) {
            // Any Throwable from the request or from fromData is logged and its message, possibly
            // null, stored; aborting the request then drops its connection.
            Log.w(TAG, "Error while retrieving data from " + resourceUrl, ex);
            results.setTeapotError(ex.getMessage());
            if (request != null) {
                try {
                    request.abort();
                } catch (Throwable ignore) {
                    Log.i(TAG, "Error aborting request.", ignore);
                }
            }
        } finally {
            if (client != null) {
                // Each call owns its client, so shutting its connection manager frees every
                // connection it opened.
                client.getConnectionManager().shutdown();
            }
        }
        return results;
    }

    public abstract T fromData(final HttpEntity entity, final boolean isGzipEncoding) throws IOException;


    public static class HttpClientStringResourceDownloader extends HttpClientDownloader<String>{

        public HttpClientStringResourceDownloader(String resourceUrl) {
            super(resourceUrl);
        }

        @Override
        public String fromData(final HttpEntity entity, final boolean isGzipEncoding) throws IOException {
            return stringFromEntity(entity, isGzipEncoding);
        }

        /**
         * Reads line by line and appends each line without its terminator, so a multi-line body
         * comes back as one line; the reader uses the platform default charset.
         */
        protected final String stringFromEntity(final HttpEntity entity, final boolean isGzipEncoding) throws IOException {
            StringBuilder resultBuilder = new StringBuilder();

            InputStream in = entity.getContent();
            if (isGzipEncoding) {
                in = new GZIPInputStream(in);
            }

            InputStreamReader input = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(input);

            String string = null;

            while ((string = reader.readLine()) != null) {
                resultBuilder.append(string);
            }

            return resultBuilder.toString();
        }
    }


    public static class HttpClientFileDownloader extends HttpClientDownloader<File>{

        public HttpClientFileDownloader(String resourceUrl){
            super(resourceUrl);
        }

        @Override
        public File fromData(final HttpEntity entity, final boolean isGzipEncoding) throws IOException {

            final AdvanceNews advanceNews = AdvanceNews.getInstance();

            FileCacheManager cacheManager = advanceNews.getFileCacheManager();
            // The cache manager names the file from the resource URL; blockingCache gets the
            // possibly decompressed stream and UTF-8, and the File it returns is the result.
            final String cacheFileName = cacheManager.getCacheFilename(getResourceUrl());

            InputStream in = entity.getContent();
            if (isGzipEncoding) {
                in = new GZIPInputStream(in);
            }

            return cacheManager.blockingCache(in, "UTF-8", cacheFileName);
        }
    }


}
