/*
 * Serializable holder of url, text and display strings, each null when its key is missing.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
class RemoteCustomLabel(
    val url: String? = null,
    val text: String? = null,
    val display: String? = null
)
