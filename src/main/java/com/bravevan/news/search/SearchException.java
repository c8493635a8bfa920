package com.bravevan.news.search;

import org.json.JSONException;

/**
 * Thrown when the search response cannot be read. A JSONException, so parseSearchDataJson reports
 * it like any other parse failure.
 */
public class SearchException extends JSONException {

    public SearchException(String message) {
        super(message);
    }
}
