/*
 * Serializable wrapper whose JSON must carry a basic object, since the field has no default.
 */
package com.bravevan.networkcore.remote.response.stories

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStoryPromoItems(
    val basic: RemoteStoryPromoBasic
)
