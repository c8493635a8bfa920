package app.json

import java.time.Instant

import kotlinx.serialization.json.l_2

import setup.JsonSetup

object InstantConverter {

    init {
        // Runs the JSON setup when the converter is loaded; the result is not kept
        l_2.a(JsonSetup(1))
    }

    @JvmStatic
    fun toInstant(value: Long?): Instant? = value?.let {
        Instant.ofEpochMilli(it)
    }
}
