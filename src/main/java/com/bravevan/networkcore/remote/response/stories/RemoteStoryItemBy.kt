/*
 * Serializable model for one credited entry, mapping the JSON key "_id" to id; every field accepts
 * JSON null.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteStoryItemBy(
    val name :String?,
    val org:String?,
    @SerialName("_id") val id :String?,
    val additional_properties : RemoteAuthorAdditionalProperties?

)
