/*
 * Serializable holder of an author's nested original object, which decodes to null from JSON null.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteAuthorAdditionalProperties(
    val original: RemoteAuthorOriginal?
)
