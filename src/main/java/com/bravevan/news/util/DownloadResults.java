package com.bravevan.news.util;

/**
 * Outcome of a download: the HTTP status code and reason phrase, and the data of a 200 response.
 */
public class DownloadResults<T> {

    /**
     * Status given to a download that failed with an exception ("I'm a teapot").
     */
    private static final int STATUS_TEAPOT = 418;

    private int mStatusCode;

    private String mStatusMessage;

    private T mData;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        mStatusMessage = statusMessage;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    /**
     * Marks the download as failed with the given error message, replacing any status already set.
     */
    public void setTeapotError(String message) {
        mStatusCode = STATUS_TEAPOT;
        mStatusMessage = message;
    }

    /**
     * Hash of the data, 0 when there is none. Used to tell whether a resource changed.
     */
    public int getDataHash() {
        return mData == null ? 0 : mData.hashCode();
    }
}
