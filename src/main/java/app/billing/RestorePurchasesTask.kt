/*
 * Restores subscription purchases when invoked. It first checks whether the billing client
 * supports subscriptions. If so and customer info is present, it starts an asynchronous
 * subscription query whose handler publishes the result; otherwise it publishes an empty purchase
 * list at once. In both cases the given customer info goes into the manager's state pair.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.revenuecat.purchases.CustomerInfo

class RestorePurchasesTask(
    private val manager: BillingManager,
    private val customerInfo: CustomerInfo?,
) : () -> Unit {

    override fun invoke() {
        val billingClient = manager.billingClient
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            BillingManager.logDebug("isSubscriptionPurchaseSupported(), not supported, error response: $billingResult")
        }
        val responseCode = billingResult.responseCode

        // if not supported or there is no customer info, publish an empty result
        if (responseCode == BillingClient.BillingResponseCode.OK && customerInfo != null) {
            val queryPurchaseParams: QueryPurchasesParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

            // query only subscriptions
            val queryPurchasesListener = PurchaseQueryHandler(manager, customerInfo)
            // Returns before any result arrives, so the state changes later, and only on an OK
            // response, because the handler just logs errors.
            billingClient.queryPurchasesAsync(queryPurchaseParams, queryPurchasesListener)
        }
        else {
            // Customer info can still be non-null here when subscriptions are unsupported.
            manager.mutableState.value = Pair(emptyList<Purchase>(), customerInfo)
        }
    }
}
