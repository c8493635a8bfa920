package com.selsatia.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class StringUtils {

    /**
     * Encodes a string the way JavaScript's encodeURIComponent does: UTF-8, with every character escaped except
     * letters, digits and - _ . ! ~ * ' ( ).
     * @param value
     * @return String
     */
    public static String encodeURIComponent(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%7E", "~")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the string forms of the list's items, with the separator between them.
     * @param separator
     * @param list
     * @return String
     */
    public static String join(String separator, List list) {
        return TextUtils.join(separator, list);
    }

}
