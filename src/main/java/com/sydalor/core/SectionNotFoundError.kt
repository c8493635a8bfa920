/*
 * Error for a section URL that was never set up through section initialization; the message names
 * it.
 */
package com.sydalor.core

internal class SectionNotFoundError(
    val sectionUrl: String,
) : Error() {
    override val message: String =
        "Section '$sectionUrl' not found. Please make sure you call NativoSDK.initSectionWithAdapter()"
}
