package com.bravevan.domain.model.interest

/**
 * Interest Manage Keyword Action
 */
enum class ManageKeywordAction(val value: String) {
    /**
     * Values are set explicitly, so renaming a constant leaves its value unchanged.
     */
    SELECT(value = "select"),
    UNSELECT(value = "unselect")
}
