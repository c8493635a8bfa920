/*
 * Matches a campaign against a named trigger event, logs purchase acknowledgement results, and
 * forwards curve and schedule calls, all through one untyped delegate.
 */
package app.messaging

import app.billing.BillingManager
import com.android.billingclient.api.d_2
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent

class TriggerEventMatcher(@JvmField val delegate: Any?) : Nj.e_2, J0.k_2, e9.a_2, xm.s_2.a_2 {

    override fun a(billingResult: d_2) {
        BillingManager.logDebug("acknowledgePurchase(), billingResult=$billingResult")
    }

    override fun test(action: Any?): Boolean {
        val thick = action as ThickContent
        val eventName = delegate as String

        // ON_FOREGROUND matches at once when thick.e() is true, without scanning the triggers.
        if (eventName == "ON_FOREGROUND" && thick.e()) return true

        for (trigger in thick.h()) {
            // A trigger matches when either its c() text or its b() enum name equals the event
            // name; the first match ends the scan.
            if (trigger.c().toString() == eventName || trigger.b().name == eventName) {
                F0.q_2.n("The event $eventName is contained in the list of triggers")
                return true
            }
        }
        return false
    }

    override fun d(value: Double): Double {
        return J0.g_2.b(delegate as J0.w_2, value)
    }

    override fun invoke(schedule: Any?) {
        val db = delegate as t.a_2

        schedule as W4.G_2

        schedule.X(
            db
        )
    }
}
