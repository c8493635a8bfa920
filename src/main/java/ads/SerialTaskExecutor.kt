/*
 * With the no-arg constructor, queued QueuedTask jobs start on a single-thread pool one per
 * runNextTask call, and currentTask records the one most recently started. The same object also
 * acts as a TaskCompleteListener that settles a CompletionSource from a finished task, and as a vt
 * callback and a keyboard-action holder. Each of those roles needs its own constructor's field
 * types.
 */
package ads

import com.google.android.gms.internal.ads.A50
import com.google.android.gms.internal.ads.B50
import com.google.android.gms.internal.ads.m50
import com.google.android.gms.internal.ads.r50
import com.google.android.gms.internal.ads.vt

import handlers.LooperHandler

import keyboard.KeyboardActionSet

import ui.HostState

import work.QueuedTask

import java.util.ArrayDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// The meaning of each field depends on the constructor that was used.
class SerialTaskExecutor : TaskCompleteListener, vt {
    @JvmField var pendingTasks: Any?
    @JvmField var currentTask: Any?
    @JvmField val worker: Any?

    constructor() {
        this.pendingTasks = ArrayDeque<Any>()
        this.currentTask = null
        // One core thread, one maximum thread and an unbounded queue, so anything submitted to
        // this pool runs strictly one at a time in order.
        this.worker = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    constructor(primary: com.google.ads.mediation.e_2?, secondary: com.google.ads.mediation.e_2?) {
        this.worker = primary
        this.pendingTasks = secondary
        this.currentTask = null
    }

    constructor(worker: Any?, pendingTasks: Any?, currentTask: Any?) {
        this.worker = worker
        this.pendingTasks = pendingTasks
        this.currentTask = currentTask
    }

    constructor(host: HostState?) {
        this.worker = host
        this.pendingTasks = null
        this.currentTask = null
    }

    fun runNextTask() {
        // poll returns null on an empty deque. That clears currentTask and starts nothing.
        val nextTask = (this.pendingTasks as ArrayDeque<Any>).poll() as QueuedTask?
        this.currentTask = nextTask
        if (nextTask != null) nextTask.executeOnExecutor(this.worker as ThreadPoolExecutor, *arrayOfNulls(0))
    }

    // Fails like an unset lateinit property when nothing was stored.
    val keyboardActions: KeyboardActionSet
        get() = this.pendingTasks as KeyboardActionSet?
            ?: throw UninitializedPropertyAccessException("lateinit property keyboardActions has not been initialized")

    override fun a_6(obj: Any?) {
        val source = (this.worker as A50).a
        (obj as B50).d(0, source, this.pendingTasks as m50?, this.currentTask as r50?)
    }

    override fun onTaskComplete(task: ListenableTask) {
        (this.worker as LooperHandler).removeCallbacksAndMessages(null)
        // Success copies the result into the CompletionSource. Cancellation completes the task
        // held by currentTask's CancellationHandle with null through trySetResult. Anything else
        // forwards the task's exception.
        if (task.isSuccessful()) {
            (this.pendingTasks as CompletionSource).setResult(task.getResult())
            return
        }
        if (task.isCanceled()) {
            ((this.currentTask as CancellationHandle).task as Task).trySetResult(null)
            return
        }
        (this.pendingTasks as CompletionSource).setException(task.getException()!!)
    }
}
