/*
 * AdsHelper adapts one value, `wrapped`, to several unrelated interfaces. Each method casts
 * `wrapped` to the type it needs, so only the methods matching what was passed in can run, and any
 * other call throws ClassCastException. Its jobs are these: a snap animation that hands off to a
 * decay animation; copying an InputStream to a file through a pooled buffer; storing and reading a
 * version string; turning MP4-embedded WebVTT boxes into cues; one-time ads setup; a debug-logging
 * check; and recording engine-load latency. `d` and `getVersion` share the same AtomicReference,
 * so the value written by one is the value read by the other.
 */
package ads2

import adsflags.AdsFlags
import adsutil.AdsLog
import adsutil.AdsThreads
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import anim.DecaySpec
import app.messaging.ProcessState
import com.google.android.gms.internal.ads.A3_2
import com.google.android.gms.internal.ads.BM
import com.google.android.gms.internal.ads.Bt
import com.google.android.gms.internal.ads.CM
import com.google.android.gms.internal.ads.E8_2
import com.google.android.gms.internal.ads.Eb_2
import com.google.android.gms.internal.ads.Gu
import com.google.android.gms.internal.ads.H2_2
import com.google.android.gms.internal.ads.M2_2
import com.google.android.gms.internal.ads.Nf_2
import com.google.android.gms.internal.ads.O2_2
import com.google.android.gms.internal.ads.Of_2
import com.google.android.gms.internal.ads.RD
import com.google.android.gms.internal.ads.Rp
import com.google.android.gms.internal.ads.XL
import com.google.android.gms.internal.ads.bp
import com.google.android.gms.internal.ads.dn
import com.google.android.gms.internal.ads.gM
import com.google.android.gms.internal.ads.hM
import com.google.android.gms.internal.ads.iM
import com.google.android.gms.internal.ads.m7_2
import com.google.android.gms.internal.ads.oM
import com.google.android.gms.internal.ads.rM
import com.google.android.gms.internal.ads.sM
import com.google.android.gms.internal.ads.tA
import com.google.android.gms.internal.ads.tM
import com.google.android.gms.internal.ads.vs
import com.google.android.gms.internal.ads.z3_2
import config.AppConfig
import encoding.DataEncoder
import encoding.EncodeOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.sign
import measurement.MeasurementHost
import pooling.BufferPool
import scrolling.ScrollArea
import serializationconfig.JsonCodec
import snapping.AnimationOutcome
import snapping.ApproachAnimator
import snapping.SnapAnimations
import snapping.SnapFling
import versioning.VersionSource

class AdsHelper(
    var wrapped: Any? = null
) : DataEncoder, ApproachAnimator,
    M2_2, dn, Bt, VersionSource {

    /**
     * The kind picks what is wrapped: 8 leaves it null, 11 wraps the value built from a JsonCodec,
     * and any other kind creates a new tA, which is what `f` expects.
     */
    constructor(kind: Int) : this(
        when (kind) {
            8 -> null
            11 -> kotlinx.serialization.json.l_2.a(JsonCodec(1))
            else -> tA()
        }
    )

    /**
     * Both casts are unchecked, so a param that is not a vs, or a wrapped value that is not a Gu,
     * throws here.
     */
    override fun a_6(param: Any?) {
        val listener = (param as vs)
        listener.r(wrapped as Gu)
    }

    override suspend fun animate(
        scope: ScrollArea.Scope,
        offset: Float,
        velocity: Float,
        onAnimationStep: SnapFling.StepListener,
    ): AnimationOutcome {
        val animationSpec = AppConfig.animationState(0.0f, velocity, 28)
        val abs = abs(offset)
        val signum = sign(velocity)
        // The target takes the magnitude of offset and the sign of velocity. For example, offset
        // -120 with velocity 300 gives 120, and a velocity of 0 gives a target of 0. This only
        // works when wrapped is a DecaySpec.
        return SnapAnimations.animateDecay(scope, signum * abs, offset, animationSpec, this.wrapped as DecaySpec, onAnimationStep) as AnimationOutcome
    }

    /**
     * Returns true only after the stream has been read to its end. The input stream is never
     * closed here, so the caller keeps ownership of it.
     */
    override fun encodeToFile(data: Any, file: File, options: EncodeOptions): Boolean {
        val inputStream = data as InputStream
        var fileOutputStream: FileOutputStream? = null
        var result = false
        val pool = wrapped as BufferPool
        // The buffer is borrowed from the pool, and the finally block returns it on every path,
        // including failure and the success return.
        val buffer = pool.get(65536, ByteArray::class.java) as ByteArray
        try {
            fileOutputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(buffer)
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read)
                } else {
                    // On success the stream is closed here, and the finally block tries to close
                    // it again, ignoring any IOException from that second close.
                    fileOutputStream.close()
                    result = true
                    return result
                }
            }
        } catch (e: IOException) {
            // On failure the method returns false, and it logs only if the tag allows DEBUG. A
            // partly written file is left in place.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            return result
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                }
            }
            pool.put(buffer)
        }
    }

    /**
     * Writes the value that getVersion reads back, so wrapped must be an AtomicReference for both
     * methods.
     */
    override fun d(param: String?) = (wrapped as AtomicReference<String?>).set(param)

    override fun f(data: ByteArray, offset: Int, length: Int, output: O2_2) {
        val parsable = wrapped as tA
        // The reader is reset to data ending at offset + length and positioned at offset, so only
        // that slice is parsed.
        parsable.h(offset + length, data)
        parsable.j(offset)
        val arrayList = ArrayList<Rp>()
        while (parsable.o() > 0) {
            E8_2.k(
                "Incomplete Mp4Webvtt Top Level box header found.", parsable.o() >= 8
            )
            // The first q() value is the box size. Subtracting the 8 header bytes leaves the body
            // length, which k(remaining) skips for boxes of any other type.
            var remaining = parsable.q() - 8
            // "vttc" cue box
            if (parsable.q() == 1987343459) {
                var charSequence: CharSequence? = null
                var cueBuilder: bp? = null
                // Child boxes are consumed until remaining reaches zero, each costing 8 header
                // bytes plus its payload. For example, a box of size 40 starts with remaining 32,
                // and a child of size 20 leaves 32 - 8 - 12 = 12.
                while (remaining > 0) {
                    E8_2.k(
                        "Incomplete vtt cue box header found.", remaining >= 8
                    )
                    val boxSize = parsable.q()
                    val boxType = parsable.q()
                    remaining -= 8
                    val payloadSize = boxSize - 8
                    val bytes = parsable.a
                    val position = parsable.b
                    val ignored = RD.a
                    // The payload is decoded as UTF-8 from the current position before
                    // k(payloadSize) is called. Children of unknown types are read and then
                    // discarded.
                    val string = String(bytes, position, payloadSize, StandardCharsets.UTF_8)
                    parsable.k(payloadSize)
                    if (boxType == 1937011815) {
                        // "sttg" settings box
                        val settings = z3_2()
                        A3_2.f(string, settings)
                        cueBuilder = settings.a()
                    } else if (boxType == 1885436268) {
                        // "payl" payload box
                        charSequence = A3_2.a(null, string.trim { it <= ' ' }, Collections.emptyList())
                    }
                    remaining -= payloadSize
                }
                // A cue with no payload box gets empty text rather than null.
                if (charSequence == null) {
                    charSequence = ""
                }
                val cue: Rp
                // If a settings box was seen, its builder gets the text. Otherwise a default z3_2
                // carries the text in field c.
                if (cueBuilder != null) {
                    cueBuilder.a = charSequence
                    cue = cueBuilder.a()
                } else {
                    val settings = z3_2()
                    settings.c = charSequence
                    cue = settings.a().a()
                }
                arrayList.add(cue)
                continue
            }
            parsable.k(remaining)
        }
        // All cues from this slice are sent together in one H2_2, even when the list is empty.
        output.a_6(H2_2(arrayList, -9223372036854775807L, -9223372036854775807L))
    }

    override fun getVersion(): String = (wrapped as AtomicReference<String>).get()

    /**
     * Returns true immediately once XL.b's flag is set. Otherwise it needs a non-null application
     * context, sets the flag before any registration, and returns the flag.
     */
    fun initializeAds(): Any {
        val state = XL.b
        if (state.a) return true
        else {
            val applicationContext = (wrapped as Context).getApplicationContext()
                ?: throw java.lang.IllegalArgumentException("Application Context cannot be null")
            if (!state.a) {
                state.a = true
                val registry = rM.b()
                // A Handler built with no Looper argument binds to the calling thread's Looper and
                // throws if that thread has none.
                val handler = Handler()
                registry.b = gM(handler, applicationContext, registry)
                val callbacks = iM.d
                val isApplication = applicationContext is Application
                // Activity lifecycle callbacks are registered only when the context is an
                // Application. For other contexts this step is skipped without error.
                if (isApplication) (applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
                m7_2.d = applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                val previousWindowManager = BM.a
                BM.c = applicationContext.getResources().getDisplayMetrics().density
                BM.a = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val hdmiFilter = IntentFilter("android.media.action.HDMI_AUDIO_PLUG")
                applicationContext.registerReceiver(CM(), hdmiFilter)
                oM.b.a =
                    applicationContext.getApplicationContext()
                val foregroundState = hM.e
                // foregroundState.b ensures this listener is registered and seeded only once. The
                // initial foreground value comes from the current process importance.
                if (!foregroundState.b) {
                    val lifecycleListener = foregroundState.c
                    if (isApplication) (applicationContext as Application).registerActivityLifecycleCallbacks(
                        lifecycleListener
                    )
                    lifecycleListener.c = foregroundState
                    lifecycleListener.a = true
                    lifecycleListener.b = ProcessState.current().importance == 100
                    foregroundState.d = lifecycleListener.b
                    foregroundState.b = true
                }
                tM.d.a = WeakReference<Context>(applicationContext)
                // A single sM receiver gets both screen-off and screen-on broadcasts.
                val intentFilter = IntentFilter("android.intent.action.SCREEN_OFF")
                intentFilter.addAction("android.intent.action.SCREEN_ON")
                applicationContext.registerReceiver(sM(), intentFilter)
            }
            return state.a
        }
    }

    fun isLoggable(): Boolean {
        val host = wrapped as MeasurementHost
        // Logging is reported only when the identifier is empty and the tag allows Log.DEBUG.
        if (TextUtils.isEmpty(host.identifier)) {
            val logger = host.logger
            // The logger is initialized before its tag is read.
            MeasurementHost.ensureInitialized(logger)
            if (Log.isLoggable(logger.logTag(), Log.DEBUG)) {
                return true
            }
        }
        return false
    }

    override fun zza() {
        // The latency is the current time minus loadInfo.c. For example, a start of 1000 and now
        // of 1250 appends 250 to loadInfo.b.
        val currentTimeMillis = System.currentTimeMillis()
        val loadInfo = wrapped as Nf_2
        val startMillis = loadInfo.c
        val latencyMillis = currentTimeMillis - startMillis
        val list = loadInfo.b
        list.add(latencyMillis)
        // The log shows the list's first element, which is this latency only if the list was empty
        // before.
        AdsLog.verbose("LoadNewJavascriptEngine(onEngLoaded) latency is " + list.get(0) + " ms.")
        // The follow-up Of_2 is posted to the main handler after a delay in milliseconds read from
        // the flag store; the stored value must be an Int.
        AdsThreads.mainHandler.postDelayed(
            Of_2(
                startMillis,
                loadInfo.e,
                loadInfo.d,
                loadInfo.a,
                list
            ),
            (AdsFlags.instance.store.read(Eb_2.b) as Int).toLong(),
        )
    }
}
