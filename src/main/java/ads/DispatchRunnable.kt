/*
 * Runs one of five jobs chosen by taskType. 0 chains a continuation onto a finished task and
 * routes the next task's outcome back to the same listener. 1 resumes a coroutine continuation
 * from a completed future. 2 and 3 drive the measurement service client. Any other value registers
 * a preload request or, if it is already registered, runs it. Each branch casts target and
 * argument itself, so a type that doesn't fit the chosen branch fails with ClassCastException when
 * run() executes, not at construction.
 */
package ads

import ads.tasks.InitRunnable

import android.os.RemoteException

import com.google.android.gms.internal.ads.Fk_2
import com.google.android.gms.internal.ads.P20
import com.google.android.gms.internal.measurement.c0_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.zzr

import concurrent.ObservableFuture
import coroutines.CancellableTaskContinuation
import futures.FutureResults

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import measurement.MeasurementRuntime
import measurement.MeasurementServiceClient

import preload.PreloadRequest

import services.ServiceLocator

// Runs one of several small jobs; taskType picks the job and the meaning of target and argument.
class DispatchRunnable(
    @JvmField val taskType: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    // Same as the primary constructor, with the two objects given in the opposite order.
    constructor(taskType: Int, argument: Any?, target: Any?, swapped: Boolean) : this(taskType, target, argument)

    override fun run() {
        when (taskType) {
            0 -> {
                val taskSource = this.target as ContinuationTaskListener
                // getResult on the parent task can throw. Every failure path reports to taskSource
                // and returns, so listeners are attached only when a next task exists.
                val nextTask: ListenableTask? = try {
                    val parentTask = this.argument as ListenableTask
                    taskSource.continuation.then(parentTask.getResult())
                } catch (ee: TaskExecutionException) {
                    // The cause is unwrapped so the listener sees the original exception. A cause
                    // that is not an Exception, such as an Error, or no cause at all, leaves the
                    // wrapper to be reported.
                    val cause = ee.cause
                    if (cause is Exception) {
                        taskSource.onFailure(cause)
                        return
                    }
                    taskSource.onFailure(ee)
                    return
                } catch (e: CancellationException) {
                    taskSource.onCanceled()
                    return
                } catch (e: Exception) {
                    taskSource.onFailure(e)
                    return
                }
                // A null result from then() becomes a failure here rather than a
                // NullPointerException when listeners are attached.
                if (nextTask == null) {
                    taskSource.onFailure(NullPointerException("Continuation returned null"))
                    return
                }
                // taskSource is registered for success, failure and cancellation, so whichever way
                // nextTask settles, the same listener hears about it.
                val executor = TaskListenerExecutors.immediate
                nextTask.addSuccessListener(executor, taskSource)
                nextTask.addFailureListener(executor, taskSource)
                nextTask.addCanceledListener(executor, taskSource)
            }

            1 -> {
                val future: Future<*> = this.argument as ObservableFuture<*>
                // Cancellation is checked first, so the continuation is cancelled with a null
                // cause and FutureResults.get is not called on a cancelled future.
                if (future.isCancelled) {
                    (this.target as CancellableTaskContinuation<Any?>).cancel(null)
                    return
                }
                // An ExecutionException is unwrapped, so the coroutine resumes with the future's
                // own failure cause.
                try {
                    (this.target as CancellableTaskContinuation<Any?>).resumeWith(Result.success(FutureResults.get(future)))
                } catch (e: ExecutionException) {
                    (this.target as CancellableTaskContinuation<Any?>).resumeWith(Result.failure(e.cause!!))
                }
            }

            2 -> {
                val appMeasurementService = this.target as AppMeasurementDynamiteService
                val serviceClient = appMeasurementService.a.getServiceClient()
                // Both checks run before buildAppInfo. The P20 object, built from the client, app
                // info and argument, is then handed to runWhenConnected.
                serviceClient.checkWorkerThread()
                serviceClient.checkInitialized()
                val appInfo = serviceClient.buildAppInfo(false)
                val eventInterceptor = this.argument as c0_2
                serviceClient.runWhenConnected(P20(serviceClient, appInfo, eventInterceptor))
            }

            3 -> {
                val serviceClient = this.target as MeasurementServiceClient
                val serviceProxy = serviceClient.service
                val runtime = serviceClient.runtime as MeasurementRuntime
                // With no connected service, the job logs an error and returns early, skipping
                // onServiceUsed.
                if (serviceProxy == null) {
                    val logger = runtime.logger
                    MeasurementRuntime.ensureInitialized(logger)
                    logger.error.log("Failed to reset data on the service: not connected to service")
                    return
                }
                try {
                    // argument is cast to a nullable zzr, so a null argument is passed through to
                    // resetData.
                    serviceProxy.resetData(this.argument as zzr?)
                } catch (e: RemoteException) {
                    val logger = runtime.logger
                    MeasurementRuntime.ensureInitialized(logger)
                    logger.error.logWithValue("Failed to reset data on the service: remote exception", e)
                }
                // Reached after a successful reset and also after a logged RemoteException.
                serviceClient.onServiceUsed()
            }

            else -> {
                val request = this.argument as PreloadRequest
                val locator = ServiceLocator.instance
                val key = request.key
                val tag = request.tag
                val context = request.context
                // The first request for a context, key and tag triple only registers it. Only a
                // request whose triple is already registered passes InitRunnable(request, 2) to
                // target's execute.
                if (!locator.preloadRegistry.isRegistered(context, key, tag)) {
                    locator.preloadRegistry.register(context, request.key, request.tag)
                } else {
                    (this.target as Fk_2).execute(InitRunnable(request, 2))
                }
            }
        }
    }
}
