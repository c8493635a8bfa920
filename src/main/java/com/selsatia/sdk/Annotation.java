package com.selsatia.sdk;

/**
 * A value annotated on a screen, e.g. scope "content", name "headline".
 */
public class Annotation {

    private String scope;
    private String name;
    private String value;

    public Annotation(String scope, String name, String value) {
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
