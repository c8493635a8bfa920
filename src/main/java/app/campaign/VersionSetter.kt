/*
 * Dispatches on kind to one of three callbacks. Kind 0 handles the read of firstVersionInstalled,
 * and kind 1 completes a ResultSignal with null. Any other kind submits a list through SyncApi
 * with the given continuation.
 */
package app.campaign

import app.messaging.DatabaseRef
import app.messaging.DbSnapshot
import app.signals.ResultSignal
import app.storage.PreferenceWriter
import app.sync.SyncApi
import app.sync.SyncService
import app.tasks.TaskThreads
import kotlin.coroutines.Continuation

// [kind] selects which of the bundled callbacks runs.
class VersionSetter(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val dataSnapshot = value as DbSnapshot
                val exists = dataSnapshot.exists()
                val prefsHolder = receiver as PrefsHolder
                if (!exists) {
                    // When the value is absent, "4.5.2" is written, and after the write succeeds
                    // NavigationCallback kind 0 saves that same string as FIRST_VERSION_INSTALL.
                    // Both branches therefore leave the preference set.
                    val task = (argument as DatabaseRef).store("4.5.2")
                    val onStored = NavigationCallback(prefsHolder, 0)
                    task.addOnSuccessListener(TaskThreads.MAIN) { onStored(it) }
                    task.addOnFailureListener { }
                } else {
                    val prefs = prefsHolder.prefs
                    val version = dataSnapshot.value() as String
                    PreferenceWriter.putString(prefs.preferences, "FIRST_VERSION_INSTALL", version)
                }
                Unit
            }
            1 -> {
                (receiver as ResultSignal).complete(null)
                Unit
            }
            else -> {
                val continuation = value as Continuation<Any?>
                val service = receiver as SyncService
                // Unlike the other kinds, this branch returns whatever submit returns instead of
                // Unit.
                SyncApi.DefaultImpls.submit(service, argument as ArrayList<*>, continuation)
            }
        }
    }
}
