/*
 * Dispatches several callback interfaces to one untyped owner, with the type field affecting only
 * invoke. The create-credential path maps a registration failure to CREATE_INTERRUPTED or
 * CREATE_UNKNOWN through the hidden activity, and apply encodes a session event, logs its type and
 * returns it as UTF-8 bytes.
 */
package app.messaging

import android.util.Log
import androidx.credentials.playservices.HiddenActivity

class MultiTypeCallback(@JvmField val owner: Any?, @JvmField val type: Int) :
    Nj.c_2, Ad.g_2, xm.s_2.a_2, Q2.l_2.a_2, ac.f_2, Ad.f_2, lc.b.a_2 {

    /**
     * eventTime and timestamp are ignored; type is fixed at 3, which invoke handles in its else
     * branch.
     */
    constructor(eventTime: X2.b.a_2, owner: Any?, timestamp: Long) : this(owner, 3)

    override fun accept(t: Any?) {
        (owner as Ad.k_2).b(
            t
        )
    }

    override fun a(): Any? {
        return (owner as kc.d_2).c()
    }

    override fun i(exception: Exception) {
        val activity = owner as HiddenActivity
        val type = when {
            // Same interrupted test as the get path: an Rc.b whose nested code is in f2.a_2.a.
            exception is Rc.b && f2.a_2.a.contains(exception.a.a) -> {
                "CREATE_INTERRUPTED"
            }

            else -> {
                "CREATE_UNKNOWN"
            }
        }
        activity.a(
            activity.a!!,
            type,
            "During create public key credential, fido registration failure: ${exception.message}"
        )
    }

    override fun apply(action: Any?): Any {
        val event = action as bg.J_2
        val encoded = bg.K_2.b.c(event)
        Log.d("EventGDTLogger", "Session Event Type: ${event.a.name}")
        return encoded.toByteArray(Charsets.UTF_8)
    }

    override fun invoke(schedule: Any?) {
        when (type) {
            2 -> (schedule as W4.G_2).N((owner as W4.f0_2).H)
            else -> schedule as X2.b
        }
    }

    override fun onSuccess(result: Any?) {
        (owner as T6.j_2).invoke(result)
    }
}
