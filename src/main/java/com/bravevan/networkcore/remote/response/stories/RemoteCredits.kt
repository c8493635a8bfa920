/*
 * Decodes the JSON key "by" into a nullable list of RemoteAuthor entries.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCredits(
    val by: List<RemoteAuthor>?,
)
