package com.bravevan.domain.model.interest

/**
 * Delivery Methods for interests
 */
enum class DeliveryMethod(val value: String) {
    PUSH_NOTIFICATION(value = "push_notification"),
    /**
     * Value is "send_email", not the lowercase constant name, so match on value.
     */
    EMAIL(value = "send_email")
}
