/*
 * Applies a settings toggle according to the ordinal of its Key. Ordinal 2 saves the night-mode
 * flag, switches night mode and restarts the activity; ordinal 0 shows one of two dialogs
 * depending on whether notifications are enabled; any other ordinal saves a flag and refreshes the
 * hosting BaseActivity. Everything is reached through the SettingsFragment, so it must run while
 * that fragment is attached, or requireActivity throws.
 */
package app.settings.ui

import androidx.appcompat.app.AppCompatDelegate
import app.navigation.BaseActivity
import app.theme.NightMode
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.setting.Key
import com.bravevan.myapplication.ui.setting.SettingsFragment

class PreferenceChangeHandler(private val target: SettingsFragment) : (Key, Boolean) -> Unit {
    override fun invoke(key: Key, newValue: Boolean) {
        when (key.ordinal) {
            2 -> {
                val editor = target.prefs.sharedPreferences.edit()
                editor.putBoolean("NIGHT_MODE_ENABLED", newValue)
                editor.apply()
                // false maps to MODE_NIGHT_NO and true to MODE_NIGHT_YES; the preference is queued
                // with apply first.
                NightMode.set(if (!newValue) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES)
                val activity = target.requireActivity()
                val intent = activity.intent
                // Finishing and then starting the activity's own intent relaunches it with the
                // same extras.
                activity.finish()
                activity.startActivity(intent)
            }
            0 -> {
                // newValue is not read here; the enabled state only picks which two strings the
                // dialog shows.
                if (!target.myNotificationManager.isEnabled()) {
                    val title = target.requireActivity().getString(R.string.notification_prompt_title)
                    val description = target.requireActivity().getString(R.string.explanation_prompt_title)
                    target.showDialog(title, description)
                } else {
                    val title = target.requireActivity().getString(R.string.appup_notification_title)
                    val description = target.requireActivity().getString(R.string.appup_notification_description)
                    target.showDialog(title, description)
                }
            }
            else -> {
                // Every ordinal other than 0 and 2 reaches this branch, so a new Key constant
                // writes this flag too; a host that is not a BaseActivity throws at the cast
                // below.
                val editor = target.prefs.sharedPreferences.edit()
                editor.putBoolean("AD_USER_INFORMATION", newValue)
                editor.apply()
                (target.activity as BaseActivity).refresh()
            }
        }
    }
}
