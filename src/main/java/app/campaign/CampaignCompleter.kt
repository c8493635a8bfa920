/*
 * markComplete reads the current campaign's complete node under
 * devices/<ANDROID_ID>/campaigns/<current campaign>/complete. On success the snapshot goes to
 * CampaignCompleteListener along with the reference, the caller's argument unchanged and this
 * completer.
 */
package app.campaign

import android.provider.Settings
import app.core.AppActivity
import app.messaging.FirebaseDb
import app.prefs.ConfigStore
import app.tasks.TaskThreads

class CampaignCompleter(
    @JvmField val activity: AppActivity,
    @JvmField val prefs: ConfigStore
) {
    fun markComplete(l: Long) {
        val completedRef = FirebaseDb.instance()
            .root()
            .child("devices")
            .child(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
            .child("campaigns")
            .child(prefs.currentCampaign())
            .child("complete")

        val task = completedRef.fetch()
        val listener = CampaignCompleteListener(completedRef, l, this)
        task.addOnSuccessListener(TaskThreads.MAIN) { listener(it) }
        task.addOnFailureListener { }
    }
}
