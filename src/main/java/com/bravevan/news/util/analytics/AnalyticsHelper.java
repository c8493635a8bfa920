/*
 * Builds a new AnalyticsManager with OmnitureManager, GAManager and BurtManager registered, so
 * callers track through one object; each call creates new providers, and BurtManager's constructor
 * runs its tracker setup again.
 */
package com.bravevan.news.util.analytics;

import com.bravevan.news.util.analytics.providers.burt.BurtManager;
import com.bravevan.news.util.analytics.providers.ga.GAManager;
import com.bravevan.news.util.analytics.providers.omniture.OmnitureManager;

public class AnalyticsHelper {

	public AnalyticsManager getManager() {

		final AnalyticsManager manager = new AnalyticsManager();
		manager.addAnalyticsInstance(new OmnitureManager());
		manager.addAnalyticsInstance(new GAManager());
		manager.addAnalyticsInstance(new BurtManager());

		return manager;
	}
}
