package app.ui.story

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

// Maps every alternative name declared with @JsonNames to the index of its element
@OptIn(ExperimentalSerializationApi::class)
fun SerialDescriptor.serialDescriptors(json: Json): Map<String, Int> {
// Maps each alternative name to the index of the element that declares it.
val counts = mutableMapOf<String, Int>()
for (i in 0 until elementsCount) {
val suggestion = getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
if (suggestion != null) {
val entityName = if (kind == SerialKind.ENUM) "enum value" else "property"
for (another in suggestion) {
// A name already in the map throws, whether another element or the same element listed it first,
// so every alternative name maps to exactly one element.
if (another in counts) {
throw SerializationException("The suggested name '$another' for $entityName ${getElementName(i)} is already one of the names for $entityName ${getElementName(counts.getValue(another))} in $this")
}
counts[another] = i
}
}
}
return if (counts.isEmpty()) emptyMap() else counts
}
