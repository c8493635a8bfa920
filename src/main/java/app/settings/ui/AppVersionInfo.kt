package app.settings.ui

/**
 * Static app-version info item.
 */
class AppVersionInfo {
    val key: String = "Version"
    /**
     * A literal, not read from the installed package; change it here.
     */
    val value: String = "4.5.2"
}
