/*
 * Function object that sets JsonBuilder's c to true and b to false.
 */
package app.json

import kotlinx.serialization.json.JsonBuilder

class JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        json.c = true
        json.b = false
    }
}
