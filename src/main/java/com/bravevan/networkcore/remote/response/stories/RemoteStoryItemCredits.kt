/*
 * Serializable wrapper holding a nullable list of RemoteStoryItemBy entries under the JSON key
 * "by".
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStoryItemCredits(
    val by:List<RemoteStoryItemBy>?
)
