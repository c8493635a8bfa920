/*
 * Enumerates ad formats including NO_FILL; CoreSettings keeps one as testAdType, defaulting to
 * NATIVE.
 */
package com.sydalor.core

internal enum class CoreTestAdType {
    NATIVE,
    DISPLAY,
    STANDARD_DISPLAY,
    VIDEO_CLICK_TO_PLAY,
    VIDEO_SCROLL_TO_PLAY,
    VIDEO_VAST_SCROLL,
    VIDEO_VAST_CLICK,
    STORY,
    NO_FILL,
    ;

    companion object
}
