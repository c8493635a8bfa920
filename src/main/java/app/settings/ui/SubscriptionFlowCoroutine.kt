/*
 * Collects purchaseRepository events and logs each under the SettingsViewModel tag before
 * reacting. A launch state posts to openUri a subscriptions-page Uri built from the event's sku,
 * an update state restores through subscriptionService, and a refresh state reloads the view
 * model; other states are only logged.
 */
package app.settings.ui

import android.net.Uri
import app.billing.BillingState
import app.logging.AppLog

/**
 * Collects billing events and reacts to each one.
 */
class SubscriptionFlowCoroutine(private val viewModel: SettingsViewModel) {

    suspend fun run() {
        viewModel.purchaseRepository.events().collect { event ->
            AppLog.tag("SettingsViewModel")
            AppLog.debug("event $event")
            when (event) {
                is BillingState.LaunchSubscriptionsState -> viewModel.openUri.post(
                    Uri.parse(
                        "https://play.google.com/store/account/subscriptions?sku=" + event.sku +
                                "&package=com.example.app"
                    )
                )

                is BillingState.UpdateSubscriptionsState -> viewModel.subscriptionService.restore()

                is BillingState.RefreshSubscriptionsState -> viewModel.refresh()
            }
        }
    }
}
