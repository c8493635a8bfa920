// Stand-in for the Brightcove player SDK's event (not served by any registry): the name of what the player did.
package com.brightcove.player.event;

public class Event {
    private final String mType;

    public Event(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
