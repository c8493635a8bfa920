/*
 * Carries a ConfigStore; its TrackerSettings parameter is not kept as a property.
 */
package app.campaign

import app.prefs.ConfigStore
import app.tracking.TrackerSettings

class SettingsHolder(
    @JvmField val prefs: ConfigStore,
    settings: TrackerSettings
)
