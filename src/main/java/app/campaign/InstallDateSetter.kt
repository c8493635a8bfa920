/*
 * Handles the read of dateOfFirstInstall. If the value is absent, the current time formatted with
 * DateFormats.dateTime is written, and that string goes to InstallDateHandler after the write
 * succeeds. If the value is present, the stored string is saved through
 * owner.prefs.saveFirstInstall.
 */
package app.campaign

import app.messaging.DatabaseRef
import app.messaging.DbSnapshot
import app.tasks.TaskThreads
import app.time.DateFormats
import org.joda.time.DateTime

class InstallDateSetter(
    @JvmField val owner: InstallOwner,
    @JvmField val dbRef: DatabaseRef
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val dataSnapshot = value as DbSnapshot
        if (!dataSnapshot.exists()) {
            val nowStr = DateFormats.dateTime.format(DateTime())
            val task = dbRef.store(nowStr)
            val handler = InstallDateHandler(owner, nowStr)
            task.addOnSuccessListener(TaskThreads.MAIN) { handler(it) }
            task.addOnFailureListener { }
        } else {
            owner.prefs.saveFirstInstall(dataSnapshot.value() as String)
        }
        return Unit
    }
}
