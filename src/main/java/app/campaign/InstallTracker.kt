/*
 * Records first-install facts for this device under devices/<ANDROID_ID>. start launches two
 * independent reads: dateOfFirstInstall, handled by InstallDateSetter, and firstVersionInstalled,
 * handled by VersionSetter kind 0. It then calls syncUserIdentifier without waiting for either
 * read.
 */
package app.campaign

import android.provider.Settings
import app.core.AppActivity
import app.messaging.FirebaseDb
import app.startup.Startable
import app.tasks.TaskThreads

class InstallTracker(
    @JvmField val activity: AppActivity,
    @JvmField val owner: InstallOwner,
    @JvmField val prefsHolder: PrefsHolder,
    @JvmField val userIdSetter: MobileUserIdSetter
) : Startable {
    override fun start() {
        val deviceRef = FirebaseDb.instance()
            .root()
            .child("devices")
            .child(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))

        // install date
        val installRef = deviceRef.child("dateOfFirstInstall")
        val installTask = installRef.fetch()
        val installSetter = InstallDateSetter(owner, installRef)
        installTask.addOnSuccessListener(TaskThreads.MAIN) { installSetter(it) }
        installTask.addOnFailureListener { }

        // first version installed
        val versionRef = deviceRef.child("firstVersionInstalled")
        val versionTask = versionRef.fetch()
        val versionSetter = VersionSetter(0, prefsHolder, versionRef)
        versionTask.addOnSuccessListener(TaskThreads.MAIN) { versionSetter(it) }
        versionTask.addOnFailureListener { }

        // mobile user id
        userIdSetter.syncUserIdentifier()
    }
}
