/*
 * Wraps one source object whose type depends on the callback used: the registrar for building an
 * instance, metadata for player listeners, a frame timing helper for display changes, and a result
 * callback for success. Each method casts source, so the object given must match the callback that
 * will fire.
 */
package app.listeners;

import app.playback.PlayerEvents;

import app.dispatch.ListenerSet;

import app.components.DependencyContainer;

import android.view.Display;

import androidx.media3.common.C;
import androidx.media3.common.Metadata;

import app.campaign.ResultCallback;

import ads.SuccessListener;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar;

public final class ForwardingCallback implements app.components.InstanceFactory, ListenerSet.Event, SuccessListener {
    public final Object source;

    public ForwardingCallback(Object source) {
        this.source = source;
    }

    @Override
    public Object create(DependencyContainer container) {
        return FirebaseInAppMessagingRegistrar.a((FirebaseInAppMessagingRegistrar) source, container);
    }

    @Override
    public void invoke(Object listener) {
        ((PlayerEvents.Listener) listener).onMetadata((Metadata) source);
    }

    public void onDisplayChanged(Display display) {
        app.video.FrameTimingHelper helper = (app.video.FrameTimingHelper) source;
        helper.getClass();
        if (display != null) {
            // The period is one second in nanoseconds divided by the refresh rate, truncated: at
            // 60 Hz this gives 16,666,666 ns.
            long refreshNanos = (long) (1.0E9d / display.getRefreshRate());
            helper.refreshPeriodNanos = refreshNanos;
            // The offset is 80 percent of the period, multiplied before dividing: 16,666,666 × 80
            // / 100 = 13,333,332 ns.
            helper.releaseOffsetNanos = (refreshNanos * 80) / 100;
        } else {
            app.log.AppLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // With no display, both values become unset instead of a computed period.
            helper.refreshPeriodNanos = C.TIME_UNSET;
            helper.releaseOffsetNanos = C.TIME_UNSET;
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((ResultCallback) source).invoke(result);
    }
}
