/*
 * For each new screen tracker, subscribes the annotation and connection handlers to that tracker's
 * events, then sends a view fragment for the screen through the shared transport.
 */
package com.selsatia.sdk.rich;

import com.selsatia.sdk.Callback;
import com.selsatia.sdk.ScreenTracker;
import com.selsatia.sdk.View;
import com.selsatia.sdk.rich.fragment.ViewFragment;

class ScreenHandler implements Callback {

    /**
     * This initializer runs before RichHandler registers this handler, so the transport's own
     * screen listener is registered first.
     */
    Transport transport = Transport.getInstance();
    AnnotationHandler annotationHandler = new AnnotationHandler();
    ConnectionHandler connectionHandler = new ConnectionHandler();

    @Override
    public void invoke(Object... args) {
        ScreenTracker screenTracker = (ScreenTracker) args[0];

        // The same two handler instances are shared by every screen tracker this handler sees.
        screenTracker.on("annotation", annotationHandler);
        screenTracker.on("connection", connectionHandler);

        View view = new View(screenTracker.getId());

        ViewFragment viewFragment = new ViewFragment(view);
        transport.send(viewFragment);
    }

}
