/*
 * Lists the share targets distinguished, with OTHER for anything else.
 */
package com.sydalor.core

enum class CoreSharePlatform {
    FACEBOOK,
    TWITTER,
    LINKEDIN,
    OTHER,
}
