package app.campaign

import app.clicks.DialogButtonAction
import app.dialogs.AlertDialogBuilder
import app.storage.PreferenceWriter
import app.subscription.SubscriptionFragment
import app.ui.DialogUtils
import app.web.WebFragment
import com.bravevan.myapplication.ui.navigation.NavActivity

// [kind] selects which of the bundled callbacks runs.
class NavigationCallback(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * Constructor order is (receiver, kind), the reverse of the other callbacks here. Kind 0 saves
     * "4.5.2" as FIRST_VERSION_INSTALL, 1 opens the URL, 2 shows an error dialog, and any other kind
     * navigates to FEED.
     */
    override fun invoke(value: Any?): Any? {
        val target = receiver
        return when (kind) {
            0 -> {
                PreferenceWriter.putString((target as PrefsHolder).prefs.preferences, "FIRST_VERSION_INSTALL", "4.5.2")
                Unit
            }
            1 -> {
                val url = value as String
                (target as WebFragment).openUrl(url)
                Unit
            }
            2 -> {
                val fragment = target as SubscriptionFragment
                val dialogHelper = AlertDialogBuilder(fragment)
                AlertDialogBuilder.setTitle(dialogHelper, "Error")
                AlertDialogBuilder.setMessage(dialogHelper, "App doesn't support subscription")
                AlertDialogBuilder.setPositiveButton(dialogHelper, DialogButtonAction(dialogHelper, 1), 2)
                DialogUtils.attach(dialogHelper, fragment)
                dialogHelper.show()
                Unit
            }
            else -> {
                (target as NavActivity).navigator().navigate("FEED", "latestNews")
                Unit
            }
        }
    }
}
