package app.ui.wiring;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Function1 into a no-argument action by binding one int. The int is boxed on every call.
 */
public final class IntConsumerAction implements Function0 {
    public final Function1 consumer;
    public final int value;

    public IntConsumerAction(int i, Function1 function1) {
        this.consumer = function1;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        Integer num = Integer.valueOf(this.value);
        this.consumer.invoke(num);
        return Unit.INSTANCE;
    }
}
