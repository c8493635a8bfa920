/*
 * Dispatches on kind to one of three callbacks, and each branch returns Unit. Kind 0 handles a
 * database read of a campaign's first-activation date and writes the current time when nothing is
 * stored. Kind 1 turns a 0..1 fraction into a MediaPlayer position. Any other kind forwards a
 * string to the receiver.
 */
package app.campaign

import android.media.MediaPlayer
import app.messaging.ImpressionStoreHelper
import app.messaging.DatabaseRef
import app.messaging.DbSnapshot
import app.state.ObservableValue
import app.tasks.TaskThreads
import app.time.DateFormats
import org.joda.time.DateTime

// [kind] selects which of the bundled callbacks runs.
class ActivateCallback(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val dataSnapshot = value as DbSnapshot
                val exists = dataSnapshot.exists()
                val activator = receiver as CampaignActivator
                if (!exists) {
                    // Nothing is stored yet, so the current time, formatted with
                    // DateFormats.dateTime, becomes the stored value, and the same string goes to
                    // the success callback.
                    val date = DateFormats.dateTime.format(DateTime())
                    val task = (argument as DatabaseRef).store(date)
                    val onStored = ImpressionStoreHelper(1, activator, date)
                    task.addOnSuccessListener(TaskThreads.MAIN) { onStored(it) }
                    task.addOnFailureListener { }
                } else {
                    activator.prefs.setDateOfFirstActivate(dataSnapshot.value() as String)
                }
                Unit
            }
            1 -> {
                val fraction = value as Float
                val player = receiver as MediaPlayer
                // Duration is in milliseconds, so a fraction of 0.25 on a 200000 ms track gives
                // 50000.
                val position = (player.duration * fraction).toInt()
                (argument as ObservableValue).setValue(position)
                // The position is always published, but the player only seeks while it is playing.
                if (player.isPlaying) {
                    player.seekTo((fraction * player.duration).toInt())
                }
                Unit
            }
            else -> {
                (receiver as nl.adaptivity.xmlutil.f_2).y0(argument as String)
                Unit
            }
        }
    }
}
