package com.selsatia.sdk;

import com.selsatia.sdk.rich.RichHandler;

/**
 * The core class in the Burt SDK. Can be used to start a new tracker for a specified screen.
 */
public class BurtTracker {
    private static final String VERSION = "v0.0.1-Android";
    private static String trackingKey;
    private static EventEmitter eventEmitter;
    private static RichHandler richHandler;
    private static boolean debug = false;

    private BurtTracker() {
    }

    /**
     * Initializes the tracker with the users tracking key. Should only be called once.
     *
     * @param _trackingKey String
     */
    public static void setup(String _trackingKey) {
        // Same as setup with debug off.
        setup(_trackingKey, false);
    }

    /**
     * Initializes the tracker with the users tracking key and debug flag. Should only be called once.
     *
     * @param _trackingKey String
     * @param _debug boolean
     */
    public static void setup(String _trackingKey, boolean _debug) {
        // Calling setup again replaces the emitter, so listeners added earlier through on() no
        // longer receive events.
        trackingKey = _trackingKey;
        debug = _debug;
        // The emitter must exist before RichHandler is built, because its constructor calls on()
        // to register.
        eventEmitter = new EventEmitter();
        richHandler = new RichHandler();
    }

    /**
     * Tracks a view with a specific id.
     *
     * @param viewId String
     * @return com.selsatia.sdk.ScreenTracker
     */
    public static ScreenTracker track(String viewId) {
        // Setup must have run first; until then eventEmitter is null.
        ScreenTracker screenTracker = new ScreenTracker(viewId);
        eventEmitter.emit("screen", screenTracker);
        return screenTracker;
    }

    /**
     * Adds a callback function as a listener for an event.
     *
     * @param eventName String
     * @param callback com.selsatia.sdk.Callback
     */
    public static void on(String eventName, Callback callback) {
        // Listeners go to the current emitter only.
        eventEmitter.on(eventName, callback);
    }

    /**
     * Returns the tracking key passed when registering the Burt tracker.
     *
     * @return String, the tracking key
     */
    public static String getTrackingKey() {
        return trackingKey;
    }

    /**
     * Returns true if the debugging flag is on, false if not.
     *
     * @return boolean
     */
    public static boolean getDebug() {
        return debug;
    }

    /**
     * Returns the version number of the Burt tracker.
     *
     * @return String, The Burt tracker version
     */
    public static String getVersion() {
        return VERSION;
    }
}
