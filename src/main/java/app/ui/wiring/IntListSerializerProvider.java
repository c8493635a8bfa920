/*
 * Zero-argument function that fails for kind 0 and otherwise returns a serializer for lists of
 * ints.
 */
package app.ui.wiring;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;

public final class IntListSerializerProvider implements Function0 {
    public final int kind;

    public IntListSerializerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                throw new IllegalStateException("No AffiliateInfo provided");
            default:
                // A new ArrayListSerializer wrapping IntSerializer.INSTANCE is built on each call
                // rather than cached.
                return new ArrayListSerializer<>(IntSerializer.INSTANCE);
        }
    }
}
