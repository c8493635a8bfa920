// Stand-in for the Lotame CrowdControl SDK (not served by any registry; its data server can't be had). add() collects
// behaviour pairs; bcpAsync() "sends" them to this device's audience profile, kept in SharedPreferences "lotame"
// (shared by every client id, as the profile is the user's); each distinct value becomes an audience whose abbr is
// the value lowercased with every run of other characters than a-z and 0-9 turned into "_".
// getAudienceJSON() answers {"Profile":{"Audiences":{"Audience":[{"abbr":"..."},...]}}} from that profile.
package com.lotame.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CrowdControl {

    private static final String AUDIENCES_KEY = "audiences";

    private final SharedPreferences mProfile;
    private final List<String> mCollected = new ArrayList<String>();

    public CrowdControl(Context context, int clientId) {
        mProfile = context.getSharedPreferences("lotame", Context.MODE_PRIVATE);
    }

    public boolean isInitialized() {
        return true;
    }

    public synchronized void add(String type, String value) {
        mCollected.add(value);
    }

    public synchronized void bcpAsync() {
        List<String> audiences = getAudiences();
        for (String value : mCollected) {
            String abbr = value.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
            if (!abbr.isEmpty() && !audiences.contains(abbr)) {
                audiences.add(abbr);
            }
        }
        mCollected.clear();
        mProfile.edit().putString(AUDIENCES_KEY, new JSONArray(audiences).toString()).apply();
    }

    public String getAudienceJSON(long timeout, TimeUnit unit) throws JSONException {
        JSONArray audience = new JSONArray();
        for (String abbr : getAudiences()) {
            audience.put(new JSONObject().put("abbr", abbr));
        }
        return new JSONObject().put("Profile", new JSONObject().put("Audiences",
                new JSONObject().put("Audience", audience))).toString();
    }

    private List<String> getAudiences() {
        List<String> audiences = new ArrayList<String>();
        try {
            JSONArray stored = new JSONArray(mProfile.getString(AUDIENCES_KEY, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                audiences.add(stored.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return audiences;
    }
}
