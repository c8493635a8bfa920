/*
 * syncUserIdentifier reads devices/<ANDROID_ID>/mobile_user_identifier. It passes the snapshot to
 * MobileUserIdHandler on the main thread, along with this setter and the same reference.
 */
package app.campaign

import android.provider.Settings
import app.core.AppActivity
import app.messaging.FirebaseDb
import app.prefs.ConfigStore
import app.tasks.TaskThreads

class MobileUserIdSetter(
    @JvmField val activity: AppActivity,
    @JvmField val prefs: ConfigStore
) {
    fun syncUserIdentifier() {

        val ref = FirebaseDb.instance()
            .root()
            .child("devices")
            .child(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
            .child("mobile_user_identifier")

        val task = ref.fetch()
        val handler = MobileUserIdHandler(this, ref)
        task.addOnSuccessListener(TaskThreads.MAIN) { handler(it) }
        task.addOnFailureListener { }
    }
}
