package com.bravevan.news.search;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchResult implements Serializable, Comparable<SearchResult> {

    public String url;
    public String date;
    public String title;
    public String summary;
    public String identifier;
    public Long localID;

    /**
     * Local results come before web ones: 1 when only this result has no localID, -1 when only the
     * other lacks one, 0 when both lack one. Between two local results, it returns 1 when this
     * MM/dd/yyyy date is earlier and -1 when it is later, so later dates sort first; equal dates
     * or a parse error give 0.
     */
    @Override
    public int compareTo(SearchResult another) {

        int result = 0;

        if (localID == null) {
            result = another.localID == null ? 0 : 1;
        } else if (another.localID == null) {
            result = -1;
        } else if (localID != null) {
            try {
                DateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date localDate = mDateFormat.parse(date);
                Date anotherDate = mDateFormat.parse(another.date);

                if (localDate.getTime() < anotherDate.getTime()) {
                    result = 1;
                } else if (localDate.getTime() > anotherDate.getTime()) {
                    result = -1;
                }
            }
            catch(ParseException e) {
                // unordered dates count as equal
            }
        }

        return result;
    }
}
