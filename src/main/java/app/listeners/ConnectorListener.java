/*
 * Adapts one target object to four callback interfaces, casting target to a different type in each
 * method: a value callback for accept, an analytics bridge or native-component holder for
 * onAvailable, a track format for score, and a state snapshot for invoke. The creator must pair
 * the target with the interface that will call it, or the cast throws ClassCastException. Only
 * onAvailable reads kind.
 */
package app.listeners;

import app.media.StateObserver;
import app.media.StateSnapshot;
import app.media.TrackFormat;

import android.util.Log;

import java.util.ArrayList;

import app.codec.CodecCandidate;
import app.codec.CodecSelector;

import app.events.EventDispatcher;

public final class ConnectorListener implements app.functions.ValueConsumer, app.deferred.DeferredValue.AvailabilityHandler, EventDispatcher.Action, CodecSelector.Scorer {
    /**
     * Chooses the onAvailable branch: 1 selects the analytics path, and every other value selects
     * the native-component path.
     */
    public final int kind;
    public final Object target;

    public ConnectorListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        ((ValueCallback) target).invoke(value);
    }

    // Kind 1 hooks the analytics connector up to crash reporting; any other kind stores the native component.
    @Override
    public void onAvailable(app.deferred.ValueProvider provider) {
        switch (kind) {
            case 1:
                app.analytics.AnalyticsBridge bridge = (app.analytics.AnalyticsBridge) target;
                // Throws NullPointerException here if target is null, before anything is logged or
                // registered.
                bridge.getClass();
                app.crash.CrashLogger logger = app.crash.CrashLogger.INSTANCE;
                logger.debug("AnalyticsConnector now available.");
                app.connector.MeasurementConnector connector = (app.connector.MeasurementConnector) provider.get();
                app.logging.ConnectorEventSender eventSender = new app.logging.ConnectorEventSender(connector);
                app.analytics.AnalyticsEventListener listener = new app.analytics.AnalyticsEventListener();
                // Registration is tried under the "clx" origin first; a null handle means it was
                // refused, and "crash" is tried next.
                app.connector.MeasurementConnector.ListenerHandle handle = connector.registerListener("clx", listener);
                if (handle == null) {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
                    }
                    handle = connector.registerListener("crash", listener);
                    if (handle != null) {
                        Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
                    }
                }
                // If both origins were refused, the bridge keeps its earlier registry and logger,
                // and only a warning is logged.
                if (handle != null) {
                    logger.debug("Registered Firebase Analytics listener.");
                    app.breadcrumbs.HandlerRegistry registry = new app.breadcrumbs.HandlerRegistry();
                    app.breadcrumbs.EventLogger eventLogger = new app.breadcrumbs.EventLogger(eventSender);
                    // Holding the bridge's lock makes the copy of pending handlers and the four
                    // assignments one step for any other code that synchronizes on the bridge.
                    synchronized (bridge) {
                        ArrayList pending = bridge.pendingHandlers;
                        // The size is read once, so with three pending handlers, indexes 0, 1 and
                        // 2 are registered in list order.
                        int size = pending.size();
                        int i = 0;
                        while (i < size) {
                            Object handler = pending.get(i);
                            i++;
                            registry.register((app.handlers.EventHandler) handler);
                        }
                        // Listener and bridge end up sharing the same registry and logger
                        // instances.
                        listener.handlerRegistry = registry;
                        listener.eventLogger = eventLogger;
                        bridge.handlerRegistry = registry;
                        bridge.eventLogger = eventLogger;
                    }
                    return;
                } else {
                    logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
                    return;
                }
            default:
                app.crash.NativeComponentHolder holder = (app.crash.NativeComponentHolder) target;
                holder.getClass();
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
                }
                app.crash.NativeComponent component = (app.crash.NativeComponent) provider.get();
                // Unlike kind 1, this path has no failure branch: the provider's value is stored
                // as it is.
                holder.component.set(component);
                return;
        }
    }

    @Override
    public int score(Object value) {
        CodecCandidate candidate = (CodecCandidate) value;
        String type = candidate.type;
        TrackFormat format = (TrackFormat) target;
        // Scores 1 when the candidate's type equals the format's sample type or its alternate type
        // and the candidate supports the format with the flag false, and 0 otherwise. Support is
        // checked only after a type match, so a mismatched type returns 0 without calling
        // supports.
        return ((type.equals(format.sampleType) || candidate.type.equals(CodecSelector.alternateType(format))) && candidate.supports(format, false)) ? 1 : 0;
    }

    @Override
    public void invoke(Object observer) {
        ((StateObserver) observer).onState(((StateSnapshot) target).state);
    }
}
