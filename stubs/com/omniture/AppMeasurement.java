// Stand-in for the Omniture AppMeasurement SDK (not served by any registry): track() records the set fields as a map
// in sTracked and, only when trackingServer is on this machine (localhost / 127.0.0.1), sends them as a GET to
// <trackingServer>/b/ss/<account>/0?<field>=<value>&... ; any other server gets nothing.
package com.omniture;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurement {

    public static final List<Map<String, String>> sTracked =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public String account, trackingServer, currencyCode, visitorID, pageURL;
    public boolean debugTracking;
    public String prop3, prop11, prop12, prop13, prop20, prop21, prop25, prop28, prop32, prop33, prop37, prop42, prop45;

    public AppMeasurement(Application application) {
    }

    public void track() {
        final Map<String, String> values = new LinkedHashMap<String, String>();
        for (Field field : AppMeasurement.class.getFields()) {
            try {
                Object value = field.get(this);
                if (!Modifier.isStatic(field.getModifiers()) && value != null) {
                    values.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        sTracked.add(values);

        if (trackingServer == null) {
            return;
        }
        Uri server = Uri.parse(trackingServer.contains("://") ? trackingServer : "http://" + trackingServer);
        // Any tracking server other than this machine gets no request here, unlike the Omniture
        // SDK, whose track() sends each hit to its tracking server.
        if (!"localhost".equals(server.getHost()) && !"127.0.0.1".equals(server.getHost())) {
            return;
        }
        Uri.Builder builder = server.buildUpon().appendEncodedPath("b/ss/" + account + "/0");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        final String url = builder.build().toString();
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("AppMeasurement", "track failed: " + url, e);
                }
            }
        }.start();
    }
}
