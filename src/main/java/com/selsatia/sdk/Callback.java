package com.selsatia.sdk;

/**
 * A listener for an event of an EventEmitter, given the event's arguments.
 */
public interface Callback {

    void invoke(Object... args);

}
