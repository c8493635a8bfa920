/*
 * Turns a fragment plus extra per-screen values into a URL query string. Each known key is bound
 * to a Type that checks or formats its value. getQueryString merges the type, the fragment params
 * and the extras into a map ordered by ParamComparator. It serializes each entry by its Type,
 * URL-encodes the value and joins the pairs with '&'. A value that fails its Type is logged and
 * dropped; a key with no Type throws.
 */
package com.selsatia.sdk.rich.fragment;

import com.selsatia.sdk.BurtLogger;
import com.selsatia.sdk.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FragmentSerializer {

    /**
     * Every key a fragment or the extras may carry must be registered here, or getQueryString
     * throws NoSuchParamException.
     */
    private Map<String, Type> paramTypeMap;
    private BurtLogger burtLogger;

    public FragmentSerializer(BurtLogger burtLogger) {
        this.burtLogger = burtLogger;

        paramTypeMap = new HashMap<String, Type>();
        paramTypeMap.put(Fragment.TYPE_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.ENTITY_ID_KEY, Type.ID);
        paramTypeMap.put(Fragment.AGENT_VERSION_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.API_VERSION_KEY, Type.NUMBER);
        paramTypeMap.put(Fragment.USER_ID_KEY, Type.ID);
        paramTypeMap.put(Fragment.USER_TRACKING_KEY, Type.BOOLEAN);

        paramTypeMap.put(Fragment.CONTENT_ID_KEY, Type.IDENTITY);

        paramTypeMap.put(Fragment.ANNOTATION_SCOPE_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.ANNOTATION_NAME_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.ANNOTATION_VALUE_KEY, Type.JSON);

        paramTypeMap.put(Fragment.CONNECTION_SCOPE_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.CONNECTION_NAME_KEY, Type.IDENTITY);
        paramTypeMap.put(Fragment.CONNECTION_VALUE_KEY, Type.JSON);

        paramTypeMap.put(Fragment.SEQUENCE_NUMBER_KEY, Type.NUMBER);
        paramTypeMap.put(Fragment.SCREEN_ID_KEY, Type.ID);
        paramTypeMap.put(Fragment.SCREEN_DURATION_KEY, Type.NUMBER);
    }

    /**
     * Returns a serialized string of a types params
     * @param fragment
     * @param extras
     * @return String
     */
    public String getQueryString(Fragment fragment, Map<String, Object> extras) {
        List<String> encodedParams = new LinkedList<String>();
        // ParamComparator puts "type" first and orders the rest by string comparison, so an
        // annotation fragment's keys come out as type, av, e, sn, ui, ut, v, vd, wi, xn, xs, xv.
        Map<String, Object> sortedParams = new TreeMap<String, Object>(new ParamComparator());

        // Later putAll calls replace equal keys, so extras override fragment params, and both
        // could override this type entry.
        sortedParams.put(Fragment.TYPE_KEY, fragment.getType());
        sortedParams.putAll(fragment.getAllParams());
        if (extras != null) {
            sortedParams.putAll(extras);
        }

        for (Iterator<Map.Entry<String, Object>> i = sortedParams.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, Object> entry = i.next();


            String param = String.valueOf(entry.getKey());
            // A null value becomes the string "null"; IDENTITY and NUMBER pass it on, while ID
            // rejects it.
            String value = String.valueOf(entry.getValue());

            Type type = paramTypeMap.get(param);
            if (type == null) {
                throw new NoSuchParamException(param);
            }

            // Each Type gets both the raw object, for type checks such as BOOLEAN's, and its
            // string form.
            String serializedValue = type.serialize(entry.getValue(), value);

            // A failure is not fatal: this param is left out and the remaining params are still
            // sent.
            if (serializedValue == null) {
                burtLogger.error("Serialization of param '%s' with value '%s' failed", param, value);
            } else {
                // Only the value is URL-encoded; the keys are fixed short codes.
                encodedParams.add(param + "=" + StringUtils.encodeURIComponent(serializedValue));
            }

        }

        // "type" always serializes through IDENTITY, so the result holds at least one pair.
        return StringUtils.join("&", encodedParams);
    }

    private enum Type {

        IDENTITY {
            public String serialize(Object orig, String value) {
                return value;
            }
        },
        ID {
            public String serialize(Object orig, String value) {
                // Accepts exactly twelve uppercase letters or digits, such as "K3J9ZQ4A1B2C";
                // lowercase letters, any other length or "null" give null.
                return value.matches("[A-Z0-9]{12}") ? value : null;
            }
        },
        BOOLEAN {
            public String serialize(Object orig, String value) {
                // Tests the raw object, so the String "true" is rejected, while Boolean.TRUE gives
                // "1" and Boolean.FALSE gives "0".
                return orig instanceof Boolean ? (Boolean.valueOf(value) ? "1" : "0") : null;
            }
        },
        NUMBER {
            public String serialize(Object orig, String value) {
                // No numeric check is made; the string form passes as is, so a duration of 1523L
                // becomes "1523".
                return value;
            }
        },
        LIST {
            public String serialize(Object orig, String value) {
                // Joins the raw List's elements with commas; a raw value that is not a List throws
                // ClassCastException.
                return StringUtils.join(",", (List) orig);
            }
        },
        JSON {
            public String serialize(Object orig, String value) {
                // The value is passed on as its plain string form, with no further JSON encoding.
                return IDENTITY.serialize(orig, value);
            }
        };

        public abstract String serialize(Object orig, String value);

    }

}
