/*
 * Three VAST video kinds; the empty companion object lets extensions attach to the type.
 */
package com.sydalor.core

internal enum class VastVideoType {
    NONE,
    PREROLL,
    SOURCE,
    ;

    companion object
}
