/*
 * Keeps a map from event name to the callbacks registered with on, in registration order. emit
 * calls each of them in turn on the calling thread, all with the same argument array.
 */
package com.selsatia.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the listeners of an event synchronously, in the order they were registered.
 */
public class EventEmitter {

    private Map<String, List<Callback>> listeners = new HashMap<String, List<Callback>>();

    public void on(String eventName, Callback callback) {
        List<Callback> callbacks = listeners.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<Callback>();
            listeners.put(eventName, callbacks);
        }
        // There is no duplicate check, so a callback registered twice runs twice on each emit.
        callbacks.add(callback);
    }

    public void emit(String eventName, Object... args) {
        List<Callback> callbacks = listeners.get(eventName);
        // Emitting a name that has no callbacks does nothing.
        if (callbacks != null) {
            for (Callback callback : callbacks) {
                callback.invoke(args);
            }
        }
    }

}
