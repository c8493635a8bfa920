/*
 * Adds getValue and setValue operators so AtomicReference and stately AtomicBoolean can back `by`
 * properties. Each access is a single atomic get or set, so a read followed by a write is not
 * atomic as a pair.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

operator fun <T> AtomicReference<T>.getValue(
    thisRef: Any?,
    property: KProperty<*>,
): T = get()

operator fun <T> AtomicReference<T>.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: T,
) = set(value)

operator fun AtomicBoolean.getValue(
    thisRef: Any?,
    property: KProperty<*>,
): Boolean = value

operator fun AtomicBoolean.setValue(
    thisRef: Any?,
    property: KProperty<*>,
    value: Boolean,
) {
    this.value = value
}
