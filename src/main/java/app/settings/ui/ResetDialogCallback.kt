/*
 * Dialog callback that launches the view model's reset in viewModelScope and dismisses the dialog
 * at once, without waiting for the reset; the clicked argument is unused.
 */
package app.settings.ui

import androidx.lifecycle.viewModelScope
import app.ui.dialog.AlertDialogBuilder
import com.bravevan.myapplication.ui.setting.SettingsFragment
import kotlinx.coroutines.launch

class ResetDialogCallback(
    private val fragment: SettingsFragment,
    private val target: AlertDialogBuilder
) : (AlertDialogBuilder) -> Unit {
    override fun invoke(clicked: AlertDialogBuilder) {
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch {
            viewModel.reset()
        }
        target.dismiss()
    }
}
