/*
 * ListenerAdapter wraps a target object and an integer kind. Each method casts the target to the
 * type it needs. The secondary constructor fixes the kind at 4. The kind only matters in
 * onSuccess.
 */
package credentials

import ads.SuccessCallback
import androidx.credentials.playservices.HiddenActivity
import app.campaign.JsonCodec
import app.messaging.MessagingState
import consumers.ValueConsumer
import credentialcallbacks.ResultCallback
import inbox.InboxMessage
import optional.ValueBox
import snapshot.ObserverRegistry
import streams.ValueMapper

class ListenerAdapter(
    val target: Any,
    val kind: Int,
) : ValueMapper, ValueConsumer,
    SuccessCallback {

    constructor(function: Function2<*, *, *>) : this(function as Any, 4)

    /** Removes the first registration of [target] from the shared observer list. */
    fun removeListener() {
        // Under the registry lock, the list is replaced with a filtered copy. Only the first entry
        // equal to target is dropped, and the list is unchanged if none matches.
        synchronized(ObserverRegistry.lock) {
            val current = ObserverRegistry.observers
            var removed = false
            ObserverRegistry.observers = current.filter {
                if (!removed && it == target) {
                    removed = true
                    false
                } else true
            }
        }
    }

    override fun accept(param: Any?) {
        val message = param as InboxMessage?
        (target as MessagingState).current = ValueBox.of(message)
    }

    override fun apply(param: Any?): Any? {
        return param as TaskResult?
    }

    /**
     * Kind 2 routes the value to a JsonCodec target. Every other kind, including 4, needs a
     * ResultCallback target.
     */
    override fun onSuccess(param: Any?) {
        when (kind) {
            2 -> (target as JsonCodec).invoke(param)
            else -> {
                val marker = HiddenActivity.c
                (target as ResultCallback).invoke(param)
            }
        }
    }
}
