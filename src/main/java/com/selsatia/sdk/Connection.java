package com.selsatia.sdk;

/**
 * A screen's connection to an entity, e.g. scope "content", name "author": the same scope, name and value as an
 * annotation, sent as a connection.
 */
public class Connection extends Annotation {

    public Connection(String scope, String name, String value) {
        super(scope, name, value);
    }

}
