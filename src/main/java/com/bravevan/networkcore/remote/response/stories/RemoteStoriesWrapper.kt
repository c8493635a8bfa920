/*
 * Models a stories response as four nullable sections that kotlinx serialization decodes from
 * JSON.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the other fields, curated has no default, so by default decoding needs its key present.
 */
@Serializable
data class RemoteStoriesWrapper(
    val curated: RemoteCuratedWrapper?,

    val auto: RemoteAutoWrapper? = null,

    @SerialName("content_elements")
    val elements: List<RemoteStoryItem>? = null,

    val latest: List<RemoteStoryItem>? = null
)
