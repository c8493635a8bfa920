/*
 * Holds process-wide SDK switches and counters, each backed by an atomic so any thread can read or
 * write it. The `by` properties go through the StatelyUtil delegate operators, while testFlag,
 * activeSectionCount and secondaryFlag expose their atomics directly.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal object CoreSettings {
    var isISIEnabled by AtomicBoolean(true)
    private var testAdType by AtomicReference(CoreTestAdType.NATIVE)
    var shouldTestSpecificAdType by AtomicBoolean(false)
    val testFlag = AtomicBoolean(false)
    var gamVersion by AtomicReference<String?>(null)
    private var requestType by AtomicReference<String?>(null)
    var devLogsEnabled by AtomicBoolean(false)
    var autoPrefetchEnabled by AtomicBoolean(true)
    var placeholderMode by AtomicBoolean(true)
    var placeholderModeOverride by AtomicBoolean(false)
    val activeSectionCount = AtomicInteger(0)
    val secondaryFlag = AtomicBoolean(false)
    val isDevLogsEnabled get() = devLogsEnabled

    /**
     * Prefetch runs only if the local flag allows it.
     */
    val isAutoPrefetchEnabled get() = autoPrefetchEnabled
}
