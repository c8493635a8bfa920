package com.selsatia.sdk;

/**
 * A view of the screen with the given id.
 */
public class View {

    private String id;

    public View(String id) {
        this.id = id;
    }

}
