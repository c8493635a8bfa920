/*
 * Owns the Play billing client and exposes the latest purchases, paired with optional customer
 * info, as a state flow. RestorePurchasesTask and PurchaseQueryHandler write the pair into
 * mutableState, and observers read it through the read-only state view.
 */
package app.billing

import app.async.Context2
import app.logging.Logger2
import app.messaging.BillingCampaignCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages connection to Google Billing Library
 */
class BillingManager(context: Context2) {

    companion object {
        fun logDebug(message: String) {
            Logger2.debug("BillingManager  " + message)
        }
    }

    /**
     * Starts with no purchases and null customer info until a restore or a successful query
     * publishes a new pair.
     */
    val mutableState = MutableStateFlow<Pair<List<Purchase>, CustomerInfo?>>(Pair(emptyList(), null))

    val state: StateFlow<Pair<List<Purchase>, CustomerInfo?>> = mutableState.asStateFlow()

    val billingClient: BillingClient =
        BillingClient.newBuilder(context)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(BillingCampaignCallback(this))
            .build()

    var isReady: Boolean = false
}
