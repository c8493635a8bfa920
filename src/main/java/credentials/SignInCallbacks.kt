/*
 * SignInCallbacks wraps a single target, and each callback casts it to the type it needs. Those
 * uses are: a callback host for scheduling, a messaging state to reset, a latch to count down, a
 * HiddenActivity for failures, a state holder, and FirebaseMessaging for topic sync. Calling a
 * callback whose cast does not match the target throws ClassCastException.
 */
package credentials

import ads.FailureCallback
import ads.PendingTask
import ads.SuccessCallback
import ads.TaskContinuation
import androidx.credentials.playservices.HiddenActivity
import apierrors.ApiFailure
import app.messaging.MessagingState
import boxes.EmptyValueBox
import com.google.firebase.messaging.FirebaseMessaging
import consumers.ValueConsumer
import dispatch.JobDispatcher
import events.EventDispatcher
import inbox.InboxMessage
import java.util.concurrent.CountDownLatch
import jobs.ScheduledJob
import optional.ValueBox
import player.StateHolder
import player.StateListener
import scheduling.TaskScheduler
import signin.RetryableStatusCodes
import topics.SubscriptionSync

class SignInCallbacks(val target: Any) : TaskScheduler.Callback, ValueConsumer,
    SuccessCallback, EventDispatcher.Event, TaskContinuation, FailureCallback {

    override fun onScheduled(resumeAtMs: Long, continuation: ScheduledJob) {
        JobDispatcher.dispatch(resumeAtMs, continuation, (target as CallbackHost).dispatchTarget)
    }

    override fun accept(param: Any?) {
        // The error is not inspected. Any error resets the state to the empty box.
        val error = param as Throwable?
        val state = target as MessagingState
        @Suppress("UNCHECKED_CAST")
        state.current = EmptyValueBox.instance as ValueBox<InboxMessage>
    }

    override fun then(reason: PendingTask): Any? {
        (target as CountDownLatch).countDown()
        // Counts down the latch and always returns null, whatever the task's outcome.
        return null
    }

    override fun onFailure(e: Exception) {
        val marker = HiddenActivity.c
        val activity = target as HiddenActivity
        // Retryable status codes map to GET_INTERRUPTED. Any other failure, including errors that
        // are not ApiFailure, maps to GET_NO_CREDENTIALS.
        val errorMsg = if (e is ApiFailure && RetryableStatusCodes.codes.contains(e.status.code)) {
            "GET_INTERRUPTED"
        } else "GET_NO_CREDENTIALS"

        val receiver = activity.a
        // The activity's receiver must already be set, or the non-null assertion throws.
        activity.a(receiver!!, errorMsg, "During get sign-in intent, failure response from one tap: " + e.message)
    }

    override fun invoke(param: Any?) = (param as StateListener).onStateChanged((target as StateHolder).state)

    override fun onSuccess(param: Any?) {
        val messaging = target as FirebaseMessaging
        val sync = param as SubscriptionSync?
        // Only start a sync when enabled, something is pending and no sync is running yet.
        if (messaging.f.b() && sync!!.pending.peek() != null) {
            // syncInProgress is read under the lock on sync.
            val syncInProgress = synchronized(sync) { sync.syncInProgress }
            if (!syncInProgress) {
                // A sync starts with zero delay only when work is pending and none is already
                // running. In every other case the method does nothing.
                sync.startSync(0L)
                return
            }
        }
    }
}
