package app.settings.ui

/**
 * Represents a text item with a title and a subtitle.
 */
class SettingTextItem(
    val title: String,
    val subtitle: String
)
