/*
 * Unchecked exception that FragmentSerializer throws when a param key has no registered
 * serialization type; toString names the key.
 */
package com.selsatia.sdk.rich.fragment;

public class NoSuchParamException extends RuntimeException {

    private String param;

    public NoSuchParamException(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        // No message reaches the superclass, so getMessage returns null; only toString shows the
        // key.
        return "No such param: " + param;
    }

}
