/*
 * Contract for analytics providers: three tracking calls that take the shared data container, plus
 * a conversion whose provider-specific result is typed only as Object.
 */
package com.bravevan.news.util.analytics;

public interface AnalyticsInterface {

    public void trackNonArticlePage(AnalyticsDataContainer analyticsDataContainer);
    public void trackArticlePage(AnalyticsDataContainer analyticsDataContainer);
    public void trackLotameIDs(AnalyticsDataContainer analyticsDataContainer);
    public Object convertCommonDataContainer(AnalyticsDataContainer analyticsDataContainer);
}
