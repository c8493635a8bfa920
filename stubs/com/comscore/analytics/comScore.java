// Stand-in for the comScore analytics SDK (not served by any registry): start() records each page's labels in
// sStarts, and the foreground hooks count the activities in the foreground (sForegroundCount). Nothing is sent.
package com.comscore.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class comScore {

    public static final List<HashMap<String, String>> sStarts = new ArrayList<HashMap<String, String>>();
    public static int sForegroundCount;

    public static synchronized void start(HashMap<String, String> labels) {
        sStarts.add(new HashMap<String, String>(labels));
    }

    public static synchronized void onEnterForeground() {
        sForegroundCount++;
    }

    public static synchronized void onExitForeground() {
        sForegroundCount--;
    }
}
