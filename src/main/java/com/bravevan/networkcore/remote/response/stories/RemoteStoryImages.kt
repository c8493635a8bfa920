/*
 * Holds a story's decoded image caption and URL list, and either one is null when its key is
 * absent.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStoryImages(
    val caption: String? = null,
    val urls: List<String>? = null
)
