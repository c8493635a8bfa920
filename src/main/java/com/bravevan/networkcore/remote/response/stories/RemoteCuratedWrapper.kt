/*
 * Decodes a curated JSON response into four RemoteStoryItem lists; only top_stories rejects null,
 * while the other three may be null.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteCuratedWrapper(
    @SerialName("top_stories")
    val topStories: List<RemoteStoryItem>,
    val news: List<RemoteStoryItem>?,
    val sports: List<RemoteStoryItem>?,
    @SerialName("life_and_culture")
    val lifeAndCulture: List<RemoteStoryItem>?,
)
