package app.settings.ui

/**
 * Represents a header item in the list.
 */
class SectionHeaderItem(
    val title: String
)
