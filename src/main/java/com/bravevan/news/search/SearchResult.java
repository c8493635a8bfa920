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
     * Returns 0 when this result has no localID, and -1 when only the other lacks one. Between two
     * local results, it returns 1 when this MM/dd/yyyy date is earlier, so later dates sort first.
     * Otherwise, or on a parse error, it returns -1.
     */
    @Override
    public int compareTo(SearchResult another) {

        int result = -1;

        if (localID == null) {
            result = 0;
        } else if (another.localID == null) {
            result = -1;
        } else if (localID != null) {
            try {
                DateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date localDate = mDateFormat.parse(date);
                Date anotherDate = mDateFormat.parse(another.date);

                if (localDate.getTime() < anotherDate.getTime()) {
                    result = 1;
                }
            }
            catch(ParseException e) {
                // keep the default ordering
            }
        }

        return result;
    }
}
