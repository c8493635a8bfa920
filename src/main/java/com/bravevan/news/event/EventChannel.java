/*
 * Holds the listeners for one event type as weak references, so registering does not keep a
 * listener alive. Removal and delivery share one loop, doAndCleanRefs. It walks a snapshot copy
 * and runs a command on each live listener. It drops any reference whose listener was collected or
 * whose command returned true.
 */
package com.bravevan.news.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// This class define a collection of EventListener
class EventChannel extends ArrayList<WeakReference<EventListener>>
{
    /**
     * run returns true when this listener's reference should be removed.
     */
    private interface DoWithinCleanCommand {
        boolean run(EventListener listener);
    };

    public void addEventListener(EventListener eventListener){
        WeakReference<EventListener> eventRef = new WeakReference<EventListener>(eventListener);
        this.add(eventRef);
    }

    public void removeEventListener(final EventListener eventListener){
        doAndCleanRefs(new DoWithinCleanCommand() {
            @Override
            public boolean run(EventListener listener) {
                // Uses identity, so an equal but distinct listener is left in place, while every
                // reference to this exact object is removed.
                return listener == eventListener;
            }
        });
    }

    protected void invokeListenersForEvent(final Event event)
    {
        doAndCleanRefs(new DoWithinCleanCommand() {
            @Override
            public boolean run(EventListener listener) {
                listener.handleEvent(event);
                return false;
            }
        });
    }

    private void doAndCleanRefs(DoWithinCleanCommand command) {
        // Walking a copy lets handleEvent register or unregister listeners while the loop runs
        // without causing a ConcurrentModificationException.
        List<WeakReference<EventListener>> toIterate = new ArrayList<WeakReference<EventListener>>();
        toIterate.addAll(this);

        for (WeakReference<EventListener> ref : toIterate) {
            EventListener listener = ref.get();
            if (listener != null) {
                boolean shouldRemove = command.run(listener);
                if (shouldRemove) {
                    ref.clear();
                    // WeakReference inherits Object's equals, so remove drops exactly this
                    // reference and not another one to the same listener.
                    this.remove(ref);
                }
            } else {
                this.remove(ref);
            }
        }
    }
}
