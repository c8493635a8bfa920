/*
 * Configures Firebase Remote Config at startup. start applies settings with a minimum fetch
 * interval of 0 and installs RemoteDefaults, converted to strings, as the defaults. It then starts
 * a fetch whose success runs PostFetchStep, and registers a ConfigUpdateHandler for realtime
 * updates. None of these tasks is awaited, so start returns before any of them finishes.
 */
package app.campaign

import android.util.Log
import app.activation.PostFetchStep
import app.callables.SettingsCallable
import app.config.ConfigUpdateHandler
import app.config.RemoteDefaults
import app.continuations.DefaultsContinuation
import app.executors.DirectExecutor
import app.fetching.FetchContinuation
import app.remote.RemoteConfigAccess
import app.remoteconfig.ConfigSettings
import app.startup.Startable
import app.steps.TaskStep
import app.tasks.TaskCalls
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import org.json.JSONException
import org.json.JSONObject

class RemoteConfigInit : Startable {
    override fun start() {
        val firebaseRemoteConfig = RemoteConfigAccess.current()
        val settingsBuilder = ConfigSettings.Builder()
        settingsBuilder.minimumFetchInterval = ConfigFetchHandler.i
        // The second assignment wins, so the settings carry an interval of 0.
        settingsBuilder.minimumFetchInterval = 0L
        val configSettings = ConfigSettings(settingsBuilder)
        TaskCalls.call(firebaseRemoteConfig.executor, SettingsCallable(1, firebaseRemoteConfig, configSettings))

        var defaultConfigsCache: com.google.firebase.remoteconfig.internal.b? = null

        // Convert Object values to String
        val defaults = HashMap<String, Any>()
        // Each default becomes a string. A ByteArray is decoded with the platform charset and
        // anything else uses toString, so a Long 30 becomes "30" and true becomes "true".
        for ((key, value) in RemoteDefaults.values) {
            if (value is ByteArray) {
                defaults[key] = String(value)
                continue
            }
            defaults[key] = value.toString()
        }

        try {
            val config = com.google.firebase.remoteconfig.internal.b.c()
            config.a = JSONObject(defaults)
            defaultConfigsCache = config.a()
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            TaskCalls.forResult(null)
        }
        // Defaults are installed only when the JSON conversion succeeded.
        if (defaultConfigsCache != null) {
            firebaseRemoteConfig.defaultsCache.d(defaultConfigsCache)
                .onSuccessTask(DirectExecutor.INSTANCE, DefaultsContinuation())
        }

        val handler = firebaseRemoteConfig.fetchHandler

        val metadata = handler.g
        val fetchInterval = metadata.a.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.i)
        // The map is copied so that the extra fetch-type header is not added to the handler's own
        // map.
        val headers = HashMap(handler.h)
        headers.put("X-Firebase-RC-Fetch-Type", ConfigFetchHandler.FetchType.BASE.getValue() + "/" + 1)

        val fetchTask = handler.e.b()
            .continueWithTask(handler.c, FetchContinuation(handler, fetchInterval, headers))
            .onSuccessTask(DirectExecutor.INSTANCE, TaskStep(4))
        fetchTask.onSuccessTask(firebaseRemoteConfig.executor, PostFetchStep(firebaseRemoteConfig))
            .addOnCompleteListener { }

        val rcInstance = RemoteConfigAccess.current()
        val updateListener = ConfigUpdateHandler()
        val realtimeHandler = rcInstance.realtimeHandler
        // Adding the listener and starting to listen both happen under the realtime handler's
        // lock. Other code that synchronizes on it therefore sees both steps together.
        synchronized(realtimeHandler) {
            (realtimeHandler.listeners as LinkedHashSet<Any?>).add(updateListener)
            realtimeHandler.startListening()
        }
    }
}
