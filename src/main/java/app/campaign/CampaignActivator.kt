/*
 * Reads the current campaign's first-activation date for this device from
 * devices/<ANDROID_ID>/campaigns/<current campaign>/dateOfFirstActivate. The snapshot goes to
 * ActivateCallback kind 0 on the main thread. That callback either writes the current time to the
 * same reference or copies the stored date into prefs.
 */
package app.campaign

import android.provider.Settings
import app.core.AppActivity
import app.messaging.FirebaseDb
import app.prefs.ConfigStore
import app.startup.Startable
import app.tasks.TaskThreads

class CampaignActivator(
    @JvmField val activity: AppActivity,
    @JvmField val prefs: ConfigStore
) : Startable {
    override fun start() {
        val dateOfActivateRef = FirebaseDb.instance()
            .root()
            .child("devices")
            .child(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
            .child("campaigns")
            .child(prefs.currentCampaign())
            .child("dateOfFirstActivate")
        val task = dateOfActivateRef.fetch()
        val callback = ActivateCallback(0, this, dateOfActivateRef)
        task.addOnSuccessListener(TaskThreads.MAIN) { callback(it) }
        task.addOnFailureListener { }
    }
}
