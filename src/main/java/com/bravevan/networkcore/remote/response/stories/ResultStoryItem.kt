/*
 * Serializable envelope that unwraps one story from a required data field; as a plain class it
 * compares by reference.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
class ResultStoryItem(
    val data: RemoteStoryItem
)
