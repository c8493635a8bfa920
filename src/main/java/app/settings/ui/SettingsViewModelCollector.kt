/*
 * Subscribes to billingStateBus and refreshes the view model only on RefreshSettings events; every
 * other BillingState is ignored, and run suspends for as long as subscribe does.
 */
package app.settings.ui

import app.billing.BillingState

/**
 * State observation logic coroutine.
 */
class SettingsViewModelCollector(private val viewModel: SettingsViewModel) {

    suspend fun run() {
        viewModel.billingStateBus.subscribe(EventCollector(viewModel)::collect)
    }

    class EventCollector(private val viewModel: SettingsViewModel) {

        suspend fun collect(event: BillingState) {
            if (event is BillingState.RefreshSettings) {
                viewModel.refresh()
            }
        }
    }
}
