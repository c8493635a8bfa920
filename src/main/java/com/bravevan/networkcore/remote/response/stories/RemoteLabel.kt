/*
 * Wraps an optional RemoteCustomLabel read from the custom_label key, and is null when that key is
 * absent.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RemoteLabel(
    @SerialName(value = "custom_label")
    val customLabel: RemoteCustomLabel? = null
)
