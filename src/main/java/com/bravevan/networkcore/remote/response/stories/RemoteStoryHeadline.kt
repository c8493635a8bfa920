/*
 * Holds a story's several headline variants, decoded from JSON with kotlinx.serialization.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field may be null, and the JSON key meta_title fills metaTitle.
 */
@Serializable
data class RemoteStoryHeadline(
    val basic: String?,
    val mobile: String?,
    val native: String?,
    val print: String?,
    val tablet: String?,
    val web: String?,
    @SerialName(value = "meta_title") val metaTitle: String?
)
