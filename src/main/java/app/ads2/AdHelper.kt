/*
 * Gathers small ad-related helpers into one class whose constructor value picks the behaviour of
 * its instance methods: as an object constructor it hands out empty deques, as a text formatter it
 * renders a model through its own toString, and zza reads a flag chosen by type. Most of the work
 * sits in static helpers for argument checks, ad session state checks, slug building and stack
 * trace text. setAdSession and getAdSession share one view tag id, and getAdSession climbs through
 * AppUtils.getViewParent, so a session stored on any ancestor, including a tag-linked disjoint
 * parent, is found.
 */
package app.ads2

import activity.AppActivity
import android.text.TextUtils
import android.view.View
import app.common.AppUtils
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import com.google.android.gms.internal.measurement.Y5_2
import com.google.android.gms.internal.measurement.h5_2
import com.google.gson.internal.ObjectConstructor
import com.iab.omid.library.pubmatic.adsession.Owner
import config.AppConfig
import formatting.TextFormatter
import settings.TrackerSettings
import urls.UrlsHolder
import util.DeviceUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayDeque
import java.util.Locale
import java.util.regex.Pattern

class AdHelper(@JvmField val type: Int) :
    ObjectConstructor<Any>,
    UrlsHolder,
    ud.G_2,
    TextFormatter {

    /**
     * Ignores every argument and always yields type 11, so zza on such an instance takes the else
     * branch.
     */
    constructor(activity: AppActivity, state: Aj.b, config: AppConfig, trackerSettings: TrackerSettings) : this(11)

    override fun modelToString(model: Any): String {
        // Any model that is not an l_2 fails here with ClassCastException.
        val json: com.google.gson.i_2 = model as com.google.gson.l_2
        return json.toString()
    }

    override fun construct(): Any {
        // Each call returns a new empty deque, so no two callers share one.
        return ArrayDeque<Any>()
    }

    fun buildUrl(s: String): String = DeviceUtils.concat('/', "http://content.example/mi/", s)

    /**
     * Removes the characters ! & ' @ and the comma, collapses whitespace runs of two or more into
     * one space, turns each remaining space into an underscore and lower-cases the result. For
     * example, "Tom & Jerry's" becomes "Tom  Jerrys", then "Tom Jerrys", then "Tom_Jerrys", then
     * "tom_jerrys"; a single tab is left as it is.
     */
    fun toSlug(s: String): String {
        if (s.isEmpty()) {
            return ""
        }
        val regEx1 = "[!&'@,]"
        val pattern1 = Pattern.compile(regEx1)
        val matcher = pattern1.matcher(s)
        val s1 = matcher.replaceAll("")
        // Collapsing runs after the removal step lets the gap left by a removed character, as in
        // "a & b", shrink to one space.
        val regEx2 = "\\s{2,}"
        val pattern2 = Pattern.compile(regEx2)
        val matcher2 = pattern2.matcher(s1)
        val s2 = matcher2.replaceAll(" ")
        val regEx3 = " "
        val pattern3 = Pattern.compile(regEx3)
        val matcher3 = pattern3.matcher(s2)
        val s3 = matcher3.replaceAll("_")
        // The default locale drives case mapping, so the same input can lower-case differently on
        // devices with other locales.
        return s3.lowercase(Locale.getDefault())
    }

    // Reads the flag value selected by type; the registry is touched first so it is initialized.
    override fun zza(): Any {
        return when (type) {
            13 -> {
                ud.I_2.a
                Y5_2.b.get().zzb()
            }
            14 -> {
                ud.I_2.a
                h5_2.b.get().c0()
            }
            else -> {
                ud.I_2.a
                h5_2.b.get().E0()
            }
        }
    }

    companion object {
        /**
         * setAdSession and getAdSession must use this same key, or lookups never see stored
         * sessions.
         */
        private const val OWNER_TAG_ID = 2131362901

        @JvmField
        var enabled: Boolean? = null

        const val NO_TYPE = 0

        const val NO_FLAGS = 0

        @JvmField
        var deviceValue: Boolean = false

        @JvmField
        var finished: Boolean = false

        @JvmField
        var initialized: Boolean = false

        /**
         * Null input raises IllegalArgumentException rather than NullPointerException, with a
         * message that may itself be null.
         */
        @JvmStatic
        fun requireNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun requireNotEmpty(string: String?, message: String?) {
            // TextUtils.isEmpty treats both null and "" as empty; a string of spaces passes.
            if (TextUtils.isEmpty(string)) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun addSuppressedSafely(throwable: Throwable, exception: Throwable) {
            // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
            // the identity check keeps a repeated throwable from causing a second failure;
            // AppUtils.runMigrations relies on this.
            if (throwable !== exception) {
                throwable.addSuppressed(exception)
            }
        }

        @JvmStatic
        fun ensureNotFinished(session: Jg.d_2) {
            if (session.g) {
                throw IllegalStateException("AdSession is finished")
            }
        }

        @JvmStatic
        fun ensureStarted(session: Jg.d_2) {
            // The started check runs before the finished check, so a session that was never
            // started reports "not started" whatever its finished flag says.
            if (session.f) {
                ensureNotFinished(session)
                return
            }
            throw IllegalStateException("AdSession is not started")
        }

        @JvmStatic
        fun checkNativeImpression(session: Jg.d_2) {
            // Only an owner equal to Owner.NATIVE returns quietly; any other owner value throws.
            if (Owner.NATIVE == session.b_4.a) {
                return
            }
            throw IllegalStateException("Impression event is not expected from the Native AdSession")
        }

        // Walks up the view hierarchy until a view carries the owner tag.
        @JvmStatic
        fun getAdSession(view: View): m4.d_2? {
            // The walk starts at the view itself, so a tag on the view wins over any ancestor's,
            // and a parent that is not a View ends the walk with null.
            var current: View? = view
            while (current != null) {
                // A tag of another type under this key is ignored and the walk goes on upward.
                val owner = current.getTag(OWNER_TAG_ID) as? m4.d_2
                if (owner != null) {
                    return owner
                }
                current = AppUtils.getViewParent(current) as? View
            }
            return null
        }

        @JvmStatic
        fun isTaboolaPackage(name: String?): Boolean {
            // For example, "com.taboola.android.sdk" gives true, "com.taboola.android.plus.x"
            // gives false, and null or "" gives false; the !! cannot fail after the isEmpty check.
            return !TextUtils.isEmpty(name) &&
                (name!!.contains("com.taboola.android") || name.contains("com.taboola.lightnetwork")) &&
                !name.contains("com.taboola.android.plus") &&
                !name.contains("com.taboola.android.vertical")
        }

        // Intentionally does nothing.
        @JvmStatic
        fun verifyFrame(frame: pk.e_2) {
        }

        @JvmStatic
        fun rememberItemState(composer: androidx.compose.runtime.a_2): y0.e_2 {
            composer.L(-796079677)
            // The state is built first and its c field is filled from composer.v afterwards, all
            // between the L and D calls on the composer.
            val state = Aj.j_2.B(arrayOf<Any>(), y0.e_2.e, y0.h_2.a, composer, 3072, 4) as y0.e_2
            state.c = composer.v(y0.k_2.a_5) as y0.i_2
            composer.D()
            return state
        }

        @JvmStatic
        fun setAdSession(view: View, session: m4.d_2?) {
            // Passing null clears this view's tag, though getAdSession may still find a session on
            // an ancestor.
            view.setTag(OWNER_TAG_ID, session)
        }

        @JvmStatic
        fun hasVisibleButtons(layout: DialogActionButtonLayout?): Boolean {
            if (layout == null) {
                return false
            }
            return layout.visibleButtons.isNotEmpty() || Cl.b.y(layout.checkBoxPrompt)
        }

        @JvmStatic
        fun stackTraceToString(throwable: Throwable): String {
            val stringWriter = StringWriter()
            // printStackTrace also writes causes and suppressed exceptions, and the flush pushes
            // buffered text into the StringWriter before it is read.
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            return stringWriter.toString()
        }

        // Maps a zero-based index to its type value, defaulting to the first type.
        @JvmStatic
        fun typeForIndex(index: Int): Int {
            // For example, index 0 gives 1 and index 5 gives 6, while -1 or 6 falls back to 1.
            val types = intArrayOf(1, 2, 3, 4, 5, 6)
            for (type in types) {
                if (type - 1 == index) {
                    return type
                }
            }
            return 1
        }
    }
}
