/*
 * Base for every fragment sent to the server. A subclass supplies a type name and its own params.
 * getAllParams merges those over fixed defaults: the tracking key, agent version, API version "1",
 * the derived user id and a true tracking flag. The short key codes here are the ones
 * FragmentSerializer maps to serialization types.
 */
package com.selsatia.sdk.rich.fragment;

import com.selsatia.sdk.BurtTracker;
import com.selsatia.sdk.rich.IdGenerator;

import java.util.HashMap;
import java.util.Map;

public abstract class Fragment {

    public static final String API_VERSION_KEY = "v";

    public static final String ENTITY_ID_KEY = "e";
    public static final String AGENT_VERSION_KEY = "av";
    public static final String USER_ID_KEY = "ui";
    public static final String USER_TRACKING_KEY = "ut";

    public static final String TYPE_KEY = "type";

    public static final String CONTENT_ID_KEY = "ci";

    public static final String ANNOTATION_SCOPE_KEY = "xs";
    public static final String ANNOTATION_NAME_KEY = "xn";
    public static final String ANNOTATION_VALUE_KEY = "xv";

    public static final String CONNECTION_SCOPE_KEY = "ys";
    public static final String CONNECTION_NAME_KEY = "yn";
    public static final String CONNECTION_VALUE_KEY = "yv";

    public static final String SEQUENCE_NUMBER_KEY = "sn";
    public static final String SCREEN_ID_KEY = "wi";
    public static final String SCREEN_DURATION_KEY = "vd";

    public abstract String getType();

    public abstract Map<String, Object> getParams();

    public Map<String, Object> getAllParams() {
        Map<String, Object> allParams = new HashMap<String, Object>();
        // Defaults go in first, so a subclass param with the same key replaces the default.
        allParams.putAll(getDefaultParams());
        allParams.putAll(getParams());
        return allParams;
    }

    private Map<String, Object> getDefaultParams() {
        Map<String, Object> defaultParams = new HashMap<String, Object>();
        defaultParams.put(ENTITY_ID_KEY, BurtTracker.getTrackingKey());
        defaultParams.put(AGENT_VERSION_KEY, BurtTracker.getVersion());
        defaultParams.put(API_VERSION_KEY, "1");
        // The user id is recomputed through IdGenerator.getUserId on every call.
        defaultParams.put(USER_ID_KEY, IdGenerator.getUserId());
        // Stored as a Boolean, because the serializer's BOOLEAN type checks the raw object and
        // emits "1" only for a real Boolean.
        defaultParams.put(USER_TRACKING_KEY, true);
        return defaultParams;
    }


}
