/*
 * Describes one node of a story as decoded from JSON with kotlinx.serialization, with the same
 * type used for whole stories and for nested content. The tree is recursive: a node can hold child
 * nodes through elements, items, header, rows, citation, leadItem, secondaryItems and autoItems,
 * so a reader walks these fields to reach nested content. Every property has a default, so a key
 * absent from the JSON decodes to null, except level, which falls back to 1.
 */
package com.bravevan.networkcore.remote.response.stories

import com.bravevan.networkcore.remote.response.taxanomy.RemoteTaxonomy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * label stays a raw JsonElement, so it decodes whatever JSON shape it has, and type is read
 * through RemoteStoryItemTypeSerializer rather than the generated serializer. label,
 * firstPublishDate, lastUpdatedDate, revisionId and treatment are var, so they can be reassigned
 * after decoding while the other properties stay fixed.
 */
@Serializable
data class RemoteStoryItem(
    val id: String? = null,
    val _id: String? = null,
    var label: JsonElement? = null,
    @Serializable(with = RemoteStoryItemTypeSerializer::class)
    val type: RemoteStoryItemType? = null,
    val level: Int? = 1,
    val url: String? = null,
    val headline: String? = null,
    val headlines: RemoteStoryHeadline? = null,
    val summary: String? = null,
    @SerialName("published_date")
    val publishedDate: String? = null,
    @SerialName("display_date")
    val displayDate: String? = null,
    val authors: List<String>? = null,
    @SerialName("is_premium")
    val isPremium: Boolean? = null,
    val tags: List<String>? = null,
    val image: RemoteStoryImages? = null,
    @SerialName("additional_properties")
    val additionalProperties: RemoteStoryAdditionalProperties? = null,
    @SerialName("promo_items")
    val promoItems: RemoteStoryPromoItems? = null,
    @SerialName("raw_oembed")
    val embed: RemoteStoryEmbed? = null,
    val content: String? = null,
    val caption: String? = null,
    @SerialName("content_elements")
    val elements: List<RemoteStoryItem>? = null,
    val citation: RemoteStoryItem? = null,
    val items: List<RemoteStoryItem>? = null,
    val header: List<RemoteStoryItem>? = null,
    val rows: List<List<RemoteStoryItem>>? = null,
    val subtitle: String? = null,
    val credits: RemoteStoryItemCredits? = null,
    val taxonomy: RemoteTaxonomy? = null,
    @SerialName("lead_item")
    val leadItem: RemoteStoryItem? = null,
    @SerialName("secondary_items")
    val secondaryItems: List<RemoteStoryItem>? = null,
    @SerialName("auto_items")
    val autoItems: List<RemoteStoryItem>? = null,
    val description: RemoteStoryDescription? = null,
    @SerialName("publish_date")
    val publishDate: String? = null,
    @SerialName("cta_headline")
    val ctaHeadline: String? = null,
    @SerialName("cta_url")
    val ctaUrl: String? = null,
    @SerialName("website_url")
    val websiteUrl: String? = null,
    @SerialName("first_publish_date")
    var firstPublishDate: String? = null,
    @SerialName("last_updated_date")
    var lastUpdatedDate: String? = null,
    @SerialName("revision_id")
    var revisionId: String? = null,
    var treatment: String? = null,
)
