/*
 * Converts nullable epoch milliseconds to an Instant, passing null through unchanged.
 */
package app.json

import java.time.Instant

object InstantConverter {

    @JvmStatic
    fun toInstant(value: Long?): Instant? = value?.let {
        Instant.ofEpochMilli(it)
    }
}
