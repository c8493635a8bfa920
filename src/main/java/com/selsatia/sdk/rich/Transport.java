/*
 * Holds per-screen state and sends each fragment as a GET request. One lazily created instance
 * listens for screen events and, on each, picks a new random screen id, resets the sequence number
 * to 1 and records the start time. send attaches that screen id, the next sequence number and the
 * milliseconds elapsed since the start, serializes everything into a query string and appends it
 * to the configured log URL.
 */
package com.selsatia.sdk.rich;

import com.bravevan.news.AdvanceNewsApplication;
import com.bravevan.news.R;
import com.selsatia.sdk.BurtLogger;
import com.selsatia.sdk.BurtTracker;
import com.selsatia.sdk.Callback;
import com.selsatia.sdk.rich.fragment.Fragment;
import com.selsatia.sdk.rich.fragment.FragmentSerializer;

import java.util.HashMap;
import java.util.Map;

class Transport {

    private static Transport instance = null;

    private String screenId;
    private int sequenceNumber = 1;

    private long screenStartTime;
    private BurtLogger burtLogger = new BurtLogger();

    private FragmentSerializer fragmentSerializer = new FragmentSerializer(burtLogger);

    private Transport() {
        BurtTracker.on("screen", new Callback() {
            @Override
            public void invoke(Object... args) {
                screenId = IdGenerator.getRandomId();
                sequenceNumber = 1;
                screenStartTime = System.currentTimeMillis();
            }
        });
    }

    public static Transport getInstance() {
        if (instance == null) {
            instance = new Transport();
        }
        return instance;
    }

    /**
     * Sends a new http request to the Burt server.
     * @param fragment
     */
    public void send(Fragment fragment) {

        Map<String, Object> extras = new HashMap<String, Object>();

        // Before any screen event, screenStartTime is 0, so this is the full epoch milliseconds;
        // screenId is then null, and the ID type rejects its 'null' string, so that param is
        // logged and left out.
        long screenDuration = System.currentTimeMillis() - screenStartTime;

        extras.put(Fragment.SCREEN_ID_KEY, screenId);
        // Post-increment: the first fragment after a screen event carries 1, the next 2, and so
        // on.
        extras.put(Fragment.SEQUENCE_NUMBER_KEY, sequenceNumber++);
        extras.put(Fragment.SCREEN_DURATION_KEY, screenDuration);

        String query = fragmentSerializer.getQueryString(fragment, extras);
        // The log URL setting holds the tracking key's place as %s.
        String url = AdvanceNewsApplication.getInstance().getString(R.string.burt_log_url, BurtTracker.getTrackingKey()) + query;

        // An AsyncTask runs only once, so each send needs a new Request; execute runs the GET on a
        // background thread.
        Request request = new Request(burtLogger);
        request.execute(url);
    }
}
