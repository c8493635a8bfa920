/*
 * Error for an ad response that succeeded but held no section for sectionUrl; the message is built
 * once at construction.
 */
package com.sydalor.core

internal class InvalidSectionError(
    val sectionUrl: String,
) : Error() {
    override val message: String =
        "The ad request was successful but no section was found for '$sectionUrl'. " +
            "Please check that you have the correct section URL and/or contact a representative at help@vendor.example."
}
