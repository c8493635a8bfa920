/*
 * EventChannel calls handleEvent once per delivered Event per registration.
 */
package com.bravevan.news.event;

public interface EventListener {
	public void handleEvent(Event event);
}
