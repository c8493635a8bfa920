/*
 * Creates one screen handler and registers it as a listener for the tracker's screen events.
 */
package com.selsatia.sdk.rich;

import com.selsatia.sdk.BurtTracker;

public class RichHandler {

    private ScreenHandler screenHandler;

    public RichHandler() {
        screenHandler = new ScreenHandler();
        // Needs the tracker's event emitter to exist already; BurtTracker.setup creates it just
        // before constructing this handler.
        BurtTracker.on("screen", screenHandler);
    }

}
