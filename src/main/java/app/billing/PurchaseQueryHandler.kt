package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.revenuecat.purchases.CustomerInfo

/**
 * On success, publishes the queried purchases together with the customer info
 * on the manager's state; on error, only logs the result.
 */
class PurchaseQueryHandler(

    private val delegate: BillingManager,
    private val customerInfo: CustomerInfo?,
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>,
    ) {
        // Only OK replaces the state. Any other code leaves the previous pair in place, so
        // collectors see no change on failure.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The library's list is stored as given, paired with the customer info passed in.
            delegate.mutableState.value = Pair(purchases, customerInfo)
        }
        else {
            BillingManager.logDebug("Error trying to query purchases: $billingResult")
        }
    }
}
