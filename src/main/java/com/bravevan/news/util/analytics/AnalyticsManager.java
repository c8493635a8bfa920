/*
 * Fans each tracking call out to every registered provider by looking up the public method of the
 * same name through reflection. Providers must be added with addAnalyticsInstance before tracking,
 * as AnalyticsHelper does.
 */
package com.bravevan.news.util.analytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public class AnalyticsManager implements AnalyticsInterface {

    /**
     * A HashSet, so providers are called in no fixed order, and adding an equal instance again
     * returns false and changes nothing.
     */
    HashSet<AnalyticsInterface> mAnalyticsInstances = new HashSet<>();

    public boolean addAnalyticsInstance(AnalyticsInterface analyticsInterface) {
        return mAnalyticsInstances.add(analyticsInterface);
    }

    @Override
    public void trackNonArticlePage(AnalyticsDataContainer analyticsDataContainer) {
        methodPassThru("trackNonArticlePage",analyticsDataContainer);
    }

    @Override
    public void trackArticlePage(AnalyticsDataContainer analyticsDataContainer) {
        methodPassThru("trackArticlePage",analyticsDataContainer);
    }

    @Override
    public void trackLotameIDs(AnalyticsDataContainer analyticsDataContainer) {
        methodPassThru("trackLotameIDs",analyticsDataContainer);
    }

    @Override
    public Object convertCommonDataContainer(AnalyticsDataContainer analyticsDataContainer) {
        // Not forwarded to the providers; it returns null.
        return null;
    }

    public void methodPassThru(String methodName, AnalyticsDataContainer analyticsDataContainer){
        Method method;
        for (AnalyticsInterface instance : mAnalyticsInstances) {
            // A provider's own exceptions arrive wrapped in InvocationTargetException and are
            // dropped, as are missing methods, so one failing provider does not stop the rest.
            try {
                method = instance.getClass().getMethod(methodName, AnalyticsDataContainer.class);
                method.invoke(instance, analyticsDataContainer);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }
}
