// Stand-in for the LiveRail VPAID ad player view (not served by any registry): no ad server is asked; initAd keeps
// the parameters, shows the skin message and reports "AdLoaded"; startAd reports "AdImpression" and, once the
// one-second ad has run, "AdVideoComplete". Events go out on the main looper to the listeners registered at that time.
package com.liverail.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends TextView {
    private static final int AD_DURATION_SECONDS = 1;

    private final Map<String, List<VPAIDEventListener>> mListeners = new HashMap<String, List<VPAIDEventListener>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Map<String, String> mParameters;
    private boolean mDebug;

    public AdView(Context context) {
        super(context);
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void addEventListener(String type, VPAIDEventListener listener) {
        List<VPAIDEventListener> listeners = mListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<VPAIDEventListener>();
            mListeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    public void removeEventListener(String type, VPAIDEventListener listener) {
        List<VPAIDEventListener> listeners = mListeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void initAd(Map<String, String> parameters) {
        mParameters = new HashMap<String, String>(parameters);
        String message = mParameters.get("LR_LAYOUT_SKIN_MESSAGE");
        if (message != null) {
            setText(message.replace("{COUNTDOWN}", String.valueOf(AD_DURATION_SECONDS)));
        }
        dispatch("AdLoaded", 0);
    }

    public void startAd() {
        dispatch("AdImpression", 0);
        dispatch("AdVideoComplete", AD_DURATION_SECONDS * 1000);
    }

    private void dispatch(final String type, long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDebug) {
                    Log.d("AdView", type + " " + mParameters);
                }
                List<VPAIDEventListener> listeners = mListeners.get(type);
                if (listeners != null) {
                    VPAIDEvent event = new VPAIDEvent(type);
                    for (VPAIDEventListener listener : new ArrayList<VPAIDEventListener>(listeners)) {
                        listener.onEvent(event);
                    }
                }
            }
        }, delayMillis);
    }
}
