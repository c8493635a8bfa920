/*
 * Serializable model holding one nullable url string, read from the JSON key "url".
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStoryPromoBasic(
    val url:String?
)
