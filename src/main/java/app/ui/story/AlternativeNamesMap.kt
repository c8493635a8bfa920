/*
 * Scans a serial descriptor's element annotations and builds a lookup from each name listed in a
 * @JsonNames annotation to that element's index, rejecting any name claimed twice.
 */
package app.ui.story

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

// Maps every alternative name declared with @JsonNames to the index of its element
@OptIn(ExperimentalSerializationApi::class)
fun SerialDescriptor.alternativeNamesMap(json: Json): Map<String, Int> {
val indexByName = mutableMapOf<String, Int>()
for (i in 0 until elementsCount) {
// Only a lone JsonNames annotation counts, because singleOrNull yields null for none or several,
// and such elements add no names.
val alternativeNames = getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
if (alternativeNames != null) {
val entityName = if (kind == SerialKind.ENUM) "enum value" else "property"
for (name in alternativeNames) {
if (name in indexByName) {
throw SerializationException("The suggested name '$name' for $entityName ${getElementName(i)} is already one of the names for $entityName ${getElementName(indexByName.getValue(name))} in $this")
}
indexByName[name] = i
}
}
}
// An empty scan returns the shared emptyMap.
return if (indexByName.isEmpty()) emptyMap() else indexByName
}
