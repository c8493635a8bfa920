package app.settings.ui

import app.menu.MenuEntry
import app.ui.dialog.AlertDialogBuilder
import com.bravevan.myapplication.ui.setting.SettingsFragment

/**
 * Callback shared by a settings confirmation dialog (kind 0) and an item click wrapper
 * that runs a follow-up action after the click handler (any other kind).
 */
class ConfirmCallback(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                (first as SettingsFragment).viewModel.refresh()
                (second as AlertDialogBuilder).dismiss()
                Unit
            }
            else -> {
                // first must take a MenuEntry and return a Boolean. second runs after it whatever
                // the result, and the handled flag is returned. Kind 0 returns Unit.
                val item = value as MenuEntry
                val handled = (first as Function1<MenuEntry, Any?>).invoke(item) as Boolean
                (second as Function0<*>).invoke()
                handled
            }
        }
    }
}
