/*
 * Error for an unfilled request; the message shows location, not sectionUrl.
 */
package com.sydalor.core

internal class NoFillError(
    val sectionUrl: String,
    val location: Any,
) : Error() {
    override val message: String = "No fill for ad request at $location"
}
