/*
 * Gathers several unrelated callback implementations behind one untyped delegate, which each
 * method casts to the type it needs on every call, so a delegate of the wrong type throws
 * ClassCastException. The billing path takes each OK purchase update, acknowledges purchases still
 * unacknowledged through the manager's billing client, and passes the outcome to a
 * TriggerEventMatcher. Other methods evaluate a piecewise curve, check whether a campaign lies
 * inside its active window, build a chained result from impressions, and forward a schedule call.
 */
package app.messaging

import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.d_2
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent
import kotlin.math.pow

class BillingCampaignCallback(@JvmField val delegate: Any?) :
    Nj.e_2,
    Nj.d_2,
    J0.k_2,
    e9.i_2,
    xm.s_2.a_2,
    Ad.i_2 {

    override fun onPurchasesUpdated(billingResult: d_2, purchases: List<Purchase>?) {
        val billing = delegate as BillingManager
        // billingResult.a holds the response code; only OK and USER_CANCELED get their own
        // branches, and every other code is only logged.
        when (billingResult.a) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        // Only purchased ones that are not yet acknowledged are
                        // acknowledged. A missing "acknowledged" key defaults to true, so such
                        // purchases are skipped.
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED && !purchase.c.optBoolean("acknowledged", true)) {
                            // A purchase with no token throws out of the loop, so any later
                            // purchases in the list are not acknowledged.
                            val token = purchase.c()
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val params = G6.b()
                            params.a = token
                            // The TriggerEventMatcher wrapping the manager receives the callback;
                            // its a(billingResult) override only logs the result.
                            billing.billingClient.a(params, TriggerEventMatcher(billing))
                        }
                    }
                }
                // Logged for every OK result, including a null purchase list.
                BillingManager.logDebug("onPurchasesUpdated(), $purchases")
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> BillingManager.logDebug("onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            else -> BillingManager.logDebug("onPurchasesUpdated() got unknown resultCode: ${billingResult.a}")
        }
    }

    override fun d(value: Double): Double {
        val params = delegate as J0.w_2
        if (value >= params.e) {
            // Piecewise curve: at or above params.e it is a power of a linear term, below it plain
            // linear. With b=1, c=0, a=2, f=0, a value of 3 gives 9.
            return (params.b * value + params.c).pow(params.a) + params.f
        }
        // Below the threshold the value is plain linear: with d=2 and g=1, a value of 0.5 gives 2.
        return params.d * value + params.g
    }

    override fun b(exception: Any?): Ad.j_2 {
        return Ad.m.e(delegate as ConfigFetchHandler.a_2)
    }

    override fun test(action: Any?): Boolean {
        val thick = action as ThickContent
        val ctx = delegate as Gf.j0_2
        // When ctx.i.b is set, every campaign passes without any payload or time check.
        if (ctx.i.b) return true

        val (start, end) = when {
            thick.f() == ThickContent.PayloadCase.VANILLA_PAYLOAD ->
                thick.i().e() to thick.i().b()
            thick.f() == ThickContent.PayloadCase.EXPERIMENTAL_PAYLOAD ->
                thick.d().e() to thick.d().b()
            else -> return false
        }

        val now = ctx.d.a()
        // Both bounds are exclusive: with start 100 and end 200, times 100 and 200 give false and
        // 150 gives true.
        return now > start && now < end
    }

    override fun apply(action: Any?): Any {
        val impressions = action as Gf.B0_2
        val ctx = delegate as Gf.I0_2
        return Sj.e_2(
            Sj.c_2(Gf.s0_2(0, ctx.a, impressions)), Pj.a_2.d, Gf.H0_2(ctx, impressions)
        )
    }

    override fun invoke(schedule: Any?) {
        (schedule as W4.G_2).x((delegate as W4.f0_2.b).`this$0`.I)
    }
}
