/*
 * Zero-argument action that binds an int to a one-argument function.
 */
package app.ui.wiring;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntConsumerAction implements Function0 {
    public final Function1 consumer;
    public final int value;

    public IntConsumerAction(int value, Function1 consumer) {
        this.consumer = consumer;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The int is boxed with Integer.valueOf and the consumer's result is discarded; Unit is
        // returned.
        this.consumer.invoke(Integer.valueOf(this.value));
        return Unit.INSTANCE;
    }
}
