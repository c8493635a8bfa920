/*
 * Zero-argument function whose behaviour is picked by kind at construction.
 */
package app.ui.wiring;

import kotlin.jvm.functions.Function0;

import kotlinx.datetime.serializers.DateBasedDateTimeUnitSerializer;

public final class AnalyticsProvider implements Function0 {
    public final int kind;

    public AnalyticsProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 always fails with IllegalStateException; every other kind returns
        // DateBasedDateTimeUnitSerializer.b() on each call.
        switch (kind) {
            case 0:
                throw new IllegalStateException("No Analytics provided");
            default:
                return DateBasedDateTimeUnitSerializer.b();
        }
    }
}
