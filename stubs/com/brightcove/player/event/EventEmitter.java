// Stand-in for the Brightcove player SDK's event emitter (not served by any registry): calls, in registration order
// and on the caller's thread, every listener registered for an event's name.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<String, List<EventListener>> mListeners = new HashMap<String, List<EventListener>>();

    public void on(String type, EventListener listener) {
        List<EventListener> listeners = mListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<EventListener>();
            mListeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    public void emit(String type) {
        List<EventListener> listeners = mListeners.get(type);
        if (listeners != null) {
            Event event = new Event(type);
            for (EventListener listener : new ArrayList<EventListener>(listeners)) {
                listener.processEvent(event);
            }
        }
    }
}
