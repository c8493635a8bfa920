/*
 * Holds one story embed decoded from JSON by kotlinx.serialization, mapping the "_id" and
 * snake_case thumbnail keys onto Kotlin property names.
 */
package com.bravevan.networkcore.remote.response.stories

import com.bravevan.model.EmbedType
import com.bravevan.model.EmbedTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field is read through EmbedTypeSerializer rather than EmbedType's default serializer.
 */
@Serializable
data class RemoteStoryEmbed(
  val html: String?,
  @Serializable(with = EmbedTypeSerializer::class)
  val type: EmbedType?,
  val url: String?,
  @SerialName("_id")
  val id: String?,
  @SerialName("thumbnail_url")
  val thumbnailUrl: String?,
  @SerialName("thumbnail_height")
  val thumbnailHeight: Int?,
  @SerialName("thumbnail_width")
  val thumbnailWidth: Int?,
)
