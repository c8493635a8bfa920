/*
 * Zero-argument function that either fails or returns the descriptor of
 * DayBasedDateTimeUnitSerializer.INSTANCE.
 */
package app.ui.wiring;

import kotlin.jvm.functions.Function0;

import kotlinx.datetime.serializers.DayBasedDateTimeUnitSerializer;

public final class DayUnitSerializerProvider implements Function0 {
    public final int kind;

    public DayUnitSerializerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 throws; any other value, negative included, takes the default branch.
        switch (kind) {
            case 0:
                throw new IllegalStateException("No navigator provided");
            default:
                return DayBasedDateTimeUnitSerializer.INSTANCE.getDescriptor();
        }
    }
}
