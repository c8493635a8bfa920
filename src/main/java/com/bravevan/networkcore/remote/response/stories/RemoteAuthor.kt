/*
 * A serializable story author in which the JSON key "_id" maps to id and every field is nullable.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteAuthor(
    val name: String?,
    @SerialName("_id") val id: String?,
    val additional_properties: RemoteAuthorAdditionalProperties?,
)
