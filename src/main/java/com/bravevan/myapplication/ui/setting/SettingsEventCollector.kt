/*
 * Collects an AdvanceEvent flow, logging each event and then driving SettingsViewModel. An active
 * SKU becomes a subscription-management link posted to cancelSubscriptionUrl. A missing RevenueCat
 * subscription asks the user service to load RevenueCat, and a loaded RevenueCat state rebuilds
 * the settings items. Every other event is only logged.
 */
package com.bravevan.myapplication.ui.setting

import android.net.Uri
import com.bravevan.events.AdvanceEvent
import com.bravevan.events.LocalEvent
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * A [FlowCollector] that logs each received [AdvanceEvent] and updates [SettingsViewModel] accordingly.
 *
 * @property viewModel a [SettingsViewModel] for receiving and posting LiveData
 */
internal class SettingsEventCollector<T>(
    private val viewModel : SettingsViewModel
) : FlowCollector<AdvanceEvent> {

    override suspend fun emit(value: AdvanceEvent) {
        Timber.tag("SettingsViewModel").d("event $value")
        when (value) {
            is LocalEvent.ActiveSku -> {
                // postValue hands the Uri to the main thread, so emit may run on any dispatcher.
                viewModel.cancelSubscriptionUrl.postValue(
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + value.sku + "&package=com.mlive.android.pistons")
                )
            }
            LocalEvent.NoRevenueCatSubscription -> {
                viewModel.userService.loadRevenueCat()
            }
            is LocalEvent.RevenueCatLoaded -> {
                viewModel.fillSettingItem()
            }
            else -> {}
        }
    }
}
