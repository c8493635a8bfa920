// Stand-in for the LiveRail VPAID ad SDK's event listener (not served by any registry).
package com.liverail.library.events;

public interface VPAIDEventListener {
    void onEvent(VPAIDEvent event);
}
