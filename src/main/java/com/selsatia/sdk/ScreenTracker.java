package com.selsatia.sdk;

/**
 * The tracker of one screen, made by BurtTracker.track. Annotations and connections made on it are emitted as
 * "annotation" and "connection" events.
 */
public class ScreenTracker extends EventEmitter {

    private String id;

    public ScreenTracker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void annotate(String scope, String name, String value) {
        emit("annotation", new Annotation(scope, name, value));
    }

    public void connect(String scope, String name, String value) {
        emit("connection", new Connection(scope, name, value));
    }

}
