// Stand-in for the Brightcove player SDK's event listener (not served by any registry).
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
