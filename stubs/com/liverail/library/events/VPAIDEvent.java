// Stand-in for the LiveRail VPAID ad SDK's event (not served by any registry): the VPAID event name an AdView sends.
package com.liverail.library.events;

public class VPAIDEvent {
    private final String mType;

    public VPAIDEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
