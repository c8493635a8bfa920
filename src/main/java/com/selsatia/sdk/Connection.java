package com.selsatia.sdk;

/**
 * A screen's connection to an entity, e.g. scope "content", name "author".
 */
public class Connection {

    private String scope;
    private String name;
    private String value;

    public Connection(String scope, String name, String value) {
        this.scope = scope;
        this.name = name;
        this.value = value;
    }

    public String getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
