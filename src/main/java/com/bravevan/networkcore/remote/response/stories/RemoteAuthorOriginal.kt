/*
 * Carries one serialized byline string, which decodes to null from JSON null.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteAuthorOriginal(
    val byline: String?
)
