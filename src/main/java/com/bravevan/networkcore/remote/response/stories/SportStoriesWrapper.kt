/*
 * Serializable wrapper that decodes a required stories array into story items; an empty array
 * gives an empty list.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class SportStoriesWrapper(
    val stories: List<RemoteStoryItem>
)
