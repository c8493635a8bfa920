package com.bravevan.domain.model.interest

/**
 * Interest Manage Topics Action
 */
enum class ManageTopicsAction(val value: String) {
    /**
     * Each value is the lowercase constant name, written out rather than derived.
     */
    ADD(value = "add"),
    REMOVE(value = "remove")
}
