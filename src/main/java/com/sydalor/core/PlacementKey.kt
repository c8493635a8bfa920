/*
 * Pairs a location with its container; equality and hashing use both values.
 */
package com.sydalor.core

data class PlacementKey(
    val location: Any,
    val container: Any,
)
