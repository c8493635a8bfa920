/*
 * Groups decoded story items into three non-null lists, and the third is read from the JSON key
 * life_and_culture.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteAutoWrapper(
    val news: List<RemoteStoryItem>,
    val sports: List<RemoteStoryItem>,
    @SerialName("life_and_culture")
    val lifeAndCulture: List<RemoteStoryItem>
)
