// Stand-in for the Facebook Android SDK 3.x (not served by any registry): the states a stand-in Session goes through.
package com.facebook;

public enum SessionState {
    CREATED, OPENED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
