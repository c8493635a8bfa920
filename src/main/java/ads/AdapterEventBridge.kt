/*
 * Holds one untyped delegate, and each method casts it to the type it needs: a Handler for posting
 * and removing callbacks, an InternalLogWriter for deleting files and logging failures, or the
 * dh_2 object that the custom-event callbacks forward to. The constructor decides what is stored,
 * so a method only works on an instance built with a matching delegate; any other pairing throws
 * ClassCastException at the cast. Each callback writes a debug line before it forwards.
 */
package ads

import adlogging.AdLog

import adsupport.AdapterChecks

import android.os.Handler
import android.os.Looper
import android.os.RemoteException

import com.datadog.android.v2.api.InternalLogger
import com.google.android.gms.internal.ads.dh_2

import compat.HandlerCreator

import customevent.CustomEventListener

import telemetry.InternalLogWriter

import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

class AdapterEventBridge : CustomEventListener {
    @JvmField var delegate: Any?

    constructor() {
        this.delegate = null
    }

    constructor(kind: Int) {
        this.delegate = when (kind) {
            // Kind 2 passes the main looper to HandlerCreator.create. Every other kind stores
            // CancellationHandle(0), which the Handler casts in removeCallbacks and postDelayed
            // will reject.
            2 -> HandlerCreator.create(Looper.getMainLooper())
            else -> CancellationHandle(0)
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(internalLogger: InternalLogWriter) {
        this.delegate = internalLogger
    }

    /**
     * The delegate must be a Handler, as the kind-2 constructor or the Any? constructor can
     * supply.
     */
    fun removeCallbacks(runnable: Runnable) {
        (this.delegate as Handler).removeCallbacks(runnable)
    }

    override fun onAdOpened() {
        AdLog.debug("Custom event adapter called onAdOpened.")
        (this.delegate as dh_2).h()
    }

    /**
     * deleteRecursively reports a partial failure by returning false instead of throwing. The two
     * catches turn FileNotFoundException and SecurityException into an error log plus false, so
     * the caller always gets a Boolean.
     */
    fun deleteFile(file: File): Boolean {
        val logger = this.delegate as InternalLogWriter
        return try {
            file.deleteRecursively()
        } catch (e: FileNotFoundException) {
            // Sends the error to both maintainer and telemetry targets. Locale.US keeps the
            // message text the same on every device locale.
            logger.log(
                InternalLogger.Level.ERROR,
                listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                String.format(Locale.US, "Unable to delete file: %s", file.getPath()),
                e
            )
            false
        } catch (e: SecurityException) {
            logger.log(
                InternalLogger.Level.ERROR,
                listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                String.format(Locale.US, "Unable to delete file: %s", file.getPath()),
                e
            )
            false
        }
    }

    override fun onAdLeftApplication() {
        AdLog.debug("Custom event adapter called onAdLeftApplication.")
        val adapterListener = this.delegate as dh_2
        AdapterChecks.checkMainThreadAndLog(adapterListener, "#008 Must be called on the main UI thread.", "Adapter called onAdLeftApplication.")
        // A RemoteException is only logged as a warning, so it never reaches the adapter that
        // called this callback.
        try {
            adapterListener.a.j()
        } catch (e: RemoteException) {
            AdLog.warn("#007 Could not call remote method.", e)
        }
    }

    /**
     * Same precondition as removeCallbacks: the delegate must be a Handler.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        (this.delegate as Handler).postDelayed(runnable, delayMillis)
    }

    /**
     * The error code is forwarded unchanged.
     */
    override fun onFailedToReceiveAd(errorCode: Int) {
        AdLog.debug("Custom event adapter called onFailedToReceiveAd.")
        (this.delegate as dh_2).c(errorCode)
    }

    override fun onAdClicked() {
        AdLog.debug("Custom event adapter called onAdClicked.")
        val adapterListener = this.delegate as dh_2
        AdapterChecks.checkMainThreadAndLog(adapterListener, "#008 Must be called on the main UI thread.", "Adapter called onAdClicked.")
        try {
            adapterListener.a.b()
        } catch (e: RemoteException) {
            AdLog.warn("#007 Could not call remote method.", e)
        }
    }

    override fun onAdClosed() {
        AdLog.debug("Custom event adapter called onAdClosed.")
        (this.delegate as dh_2).b()
    }
}
