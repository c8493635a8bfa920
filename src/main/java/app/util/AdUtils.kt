/*
 * Collects unrelated helpers: an instance whose variant field picks what toString and obtain
 * return, while its cache and resolver members do nothing, plus static helpers in the companion.
 * The static side covers number packing and unsigned arithmetic, C-style byte escaping, view
 * geometry converted from pixels to dp and written as JSON, ad tracker URLs with auction macros
 * sent from a background coroutine, shape background offsets, and an exception listing required
 * fields absent from a bit mask. Most helpers stand alone. viewBoundsJson feeds rectToJson through
 * pxToDp, fireLossTracker goes through fireEventTracker and replaceAuctionMacros, and
 * updateBackgroundOffset delegates to updateParentOffset.
 */
package app.util

import ads.AdResponse
import ads.AdSession

import app.common.AppUtils

import bytes.ByteSequence

import corners.CornerStyle

import descriptors.TypeDescriptor

import errors.RequiredFieldsMissingException

import handlers.RequestHandler

import keys.CacheKey

import pairs.ValuePair

import shapes.CutCornerStyle
import shapes.RoundCornerStyle
import shapes.ShapeBackground

import sources.StringResolver
import sources.ValueSource

import trace.StackTraceTrimmer

import tracking.DefaultRequestHandler
import tracking.TrackerLog
import tracking.TrackingConfig
import tracking.TrackingScope

import viewsupport.ViewSupport

import work.WorkRecord
import work.WorkRecordId

import writers.CacheWriter

import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.internal.measurement.e6_2
import com.google.android.gms.internal.measurement.f6_2
import com.google.android.gms.internal.measurement.h5_2

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * The variant passed at construction selects the string returned by toString and the branch taken
 * by obtain; no other member reads it.
 */
class AdUtils(@JvmField val variant: Int) : FileCache, StackTraceTrimmer, StringResolver, ValueSource {

    override fun toString(): String =
        when (variant) {
            // Variant 2 gets a fixed label; every other variant falls back to the default
            // Any.toString.
            2 -> "SharingStarted.Eagerly"
            else -> super.toString()
        }

    /**
     * Writes are dropped, so a later get for the same key still yields null.
     */
    override fun put(key: CacheKey, writer: CacheWriter?) = Unit

    // Keeps the first and the last 512 frames of traces longer than 1024 frames.
    override fun trim(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // 512 is half the 1024-frame cap, so the head and tail copies exactly fill the result.
        // With 2000 frames, indices 0–511 and 1488–1999 are kept.
        val startIndex = 512
        return if (stackTrace.size <= 1024) {
            // Traces at or under the cap are returned as the same array, not a copy.
            stackTrace
        } else {
            val trimmed = arrayOfNulls<StackTraceElement>(1024)
            System.arraycopy(stackTrace, 0, trimmed, 0, startIndex)
            // The tail is copied from size - 512 into slots 512 to 1023, after the head.
            System.arraycopy(stackTrace, stackTrace.size - startIndex, trimmed, startIndex, startIndex)
            // Both copies together fill all 1024 slots, so no null is left behind the unchecked
            // cast.
            @Suppress("UNCHECKED_CAST")
            trimmed as Array<StackTraceElement>
        }
    }

    /**
     * Nothing is stored, so every lookup misses.
     */
    override fun get(key: CacheKey): File? = null

    /**
     * Returns null whatever the name and fallback are.
     */
    override fun resolve(name: String, fallback: String): String? = null

    override fun obtain(): Any =
        when (variant) {
            // Variant 18 reads through e6_2, while variant 19 and every other variant read through
            // h5_2; only the default branch converts its result to Int.
            18 -> (e6_2.b.a.a as f6_2).zza()
            19 -> h5_2.b.get().Y()
            else -> h5_2.b.get().a0().toInt()
        }

    companion object {
        // Clamps the value to [0, 1]; values further than the tolerance outside become NaN.
        // Returns 1 when a valid value was stored, else 0.
        @JvmStatic
        fun storeInUnitRange(value: Float, out: FloatArray, index: Int): Int {
            // Starting at 0 and copying only non-negative input clamps negatives up to 0; NaN
            // passes the check because NaN < 0 is false.
            var clamped = 0.0f
            if (!(value < 0.0f)) {
                clamped = value
            }
            if (clamped > 1.0f) {
                clamped = 1.0f
            }
            // Example: -0.5 clamps to 0, differs by 0.5 and becomes NaN, returning 0; 1.000001
            // clamps to 1 within the 1.05e-6 tolerance and returns 1. A NaN input stays NaN
            // because its difference compares false.
            if (Math.abs(clamped - value) > 1.05e-6f) {
                clamped = Float.NaN
            }
            out[index] = clamped
            return if (!clamped.isNaN()) 1 else 0
        }

        // Escapes bytes C-style; non-printable bytes become three-digit octal escapes.
        @JvmStatic
        fun escapeBytes(bytes: ByteSequence): String {
            // Sized to the byte count, which is the minimum output length, since each byte yields
            // at least one character.
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                // Bytes are signed, so values above 127 arrive here negative and fall through to
                // the octal branch.
                val current = bytes.byteAt(i).toInt()
                when (current) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        if (current >= 32 && current <= 126) {
                            builder.append(current.toChar())
                        } else {
                            builder.append('\\')
                            // Masking each shift with 3 or 7 keeps only the low eight bits, so
                            // byte 0x80 (int -128) prints as \200 and byte 0 prints as \000;
                            // adding 48 turns each digit value into its character.
                            builder.append(((current ushr 6 and 3) + 48).toChar())
                            builder.append(((current ushr 3 and 7) + 48).toChar())
                            builder.append(((current and 7) + 48).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }

        // Packs the raw bits of both floats into one long, the first in the high half.
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            // The second value is masked to 32 bits so that a negative raw value, such as -0.0f at
            // 0x80000000, cannot sign-extend over the high half.
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        /**
         * Appends count question marks separated by commas: 3 gives ?,?,?, while zero or a
         * negative count appends nothing.
         */
        @JvmStatic
        fun appendPlaceholders(count: Int, builder: StringBuilder) {
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }

        /**
         * Type 1 maps to a cut corner; any other value maps to a rounded corner.
         */
        @JvmStatic
        fun cornerStyleFor(type: Int): CornerStyle =
            when (type) {
                1 -> CutCornerStyle()
                else -> RoundCornerStyle()
            }

        /**
         * x and y repeat left and top alongside the edge and size fields. If JSONObject.put
         * throws, the error is logged and an empty object is returned.
         */
        @JvmStatic
        fun rectToJson(rect: Rect): JSONObject =
            try {
                JSONObject().apply {
                    put("bottom", rect.bottom)
                    put("height", rect.height())
                    put("left", rect.left)
                    put("right", rect.right)
                    put("top", rect.top)
                    put("width", rect.width())
                    put("x", rect.left)
                    put("y", rect.top)
                }
            } catch (ex: JSONException) {
                AppUtils.logError("b", "createRectJSON :: $ex")
                JSONObject()
            }

        @JvmStatic
        fun toRecordId(record: WorkRecord): WorkRecordId = WorkRecordId(record.id, record.generation)

        /**
         * Reads the system property named with the fixed io.ktor.utils.io. prefix; an absent or
         * non-integer value, or a SecurityException, yields defaultValue.
         */
        @JvmStatic
        fun getIntProperty(defaultValue: Int, name: String): Int =
            try {
                System.getProperty("io.ktor.utils.io.$name")?.toIntOrNull() ?: defaultValue
            } catch (ex: SecurityException) {
                defaultValue
            }

        /**
         * Edges are converted separately, so the JSON width is pxToDp(left + width) - pxToDp(left)
         * and may differ by one from pxToDp(width) through truncation.
         */
        @JvmStatic
        fun viewBoundsJson(view: View): JSONObject {
            val rect = Rect()
            // Screen position in pixels, with x at index 0 and y at index 1.
            val activityPosition = IntArray(2).apply(view::getLocationOnScreen)
            rect.left = pxToDp(activityPosition[0])
            rect.top = pxToDp(activityPosition[1])
            rect.right = pxToDp(view.width + activityPosition[0])
            rect.bottom = pxToDp(activityPosition[1] + view.height)
            return rectToJson(rect)
        }

        /**
         * Returns the visible area over the full area as a truncated whole percent, or -1 when the
         * view is not shown or has no visible part on screen.
         */
        @JvmStatic
        fun getVisiblePercent(view: View): Int {
            if (view.isShown) {
                val rect = Rect()
                if (view.getGlobalVisibleRect(rect)) {
                    // Example: a 200 by 100 view clipped to 200 by 30 gives 6000 * 100 / 20000 =
                    // 30.
                    val percentage = (rect.width() * rect.height() * 100.0 / (view.width * view.height)).toInt()
                    AppUtils.logDebug("b", "getVisiblePercent :: $percentage")
                    return percentage
                }
            }
            return -1
        }

        @JvmStatic
        fun invalidApplier() {
            throw IllegalStateException("Invalid applier")
        }

        /**
         * A fraction of 0 gives start and 1 gives stop; fractions outside [0, 1] extrapolate,
         * since nothing clamps them.
         */
        @JvmStatic
        fun lerp(start: Float, stop: Float, fraction: Float): Float =
            fraction * stop + (1.0f - fraction) * start

        /**
         * Scales by 160 over the device density using integer division, so results truncate: 100
         * px at 480 dpi gives 33.
         */
        @JvmStatic
        fun pxToDp(screenSize: Int): Int =
            screenSize * DisplayMetrics.DENSITY_DEFAULT / Resources.getSystem().displayMetrics.densityDpi

        /**
         * Null becomes the empty string; lowercasing happens before trimming.
         */
        @JvmStatic
        fun normalize(text: String?): String =
            toLowerCase(text).trim()

        /**
         * The fixed English locale keeps the case mapping independent of the device language.
         */
        @JvmStatic
        fun toLowerCase(text: String?): String =
            text?.lowercase(Locale.ENGLISH) ?: ""

        @JvmStatic
        fun fireLossTracker(
            roundBidInfo: AdSession,
            nimbusResponse: AdResponse,
            lossBidInfo: ValuePair<String?, String?>,
        ) {
            // Uses the configured request handler if there is one, otherwise
            // DefaultRequestHandler. The loss_response tracker URL is null when the bid has none,
            // and then the loss is only logged.
            val requestHandler = TrackingConfig.requestHandler ?: DefaultRequestHandler
            fireEventTracker(
                nimbusResponse.bid.trackers["loss_response"],
                "Loss",
                lossBidInfo,
                requestHandler
            )
        }

        /**
         * Macros are replaced on the calling thread, and the request runs in a coroutine on the IO
         * dispatcher; this call returns without waiting for the request.
         */
        @JvmStatic
        fun fireEventTracker(
            url: String?,
            dspName: String,
            macros: ValuePair<String?, String?>,
            requestHandler: RequestHandler
        ) {
            if (url != null) {
                val requiredUrl = replaceAuctionMacros(url, macros)
                TrackingScope.scope.launch(Dispatchers.IO) {
                    requestHandler.send(requiredUrl)
                }
            } else
                TrackerLog.log(5, "Error firing $dspName event tracker, empty url")
        }

        @JvmStatic
        fun replaceAuctionMacros(url: String, macros: ValuePair<String?, String?>): String {
            // macros.first fills [AUCTION_PRICE] and macros.second fills [WINNING_SOURCE]; a null
            // side leaves its macro in the URL unchanged.
            var requiredUrl = url
            requiredUrl = replaceMacro(requiredUrl, "[AUCTION_PRICE]", macros.first)
            requiredUrl = replaceMacro(requiredUrl, "[WINNING_SOURCE]", macros.second)
            return requiredUrl
        }

        /**
         * String.replace substitutes every occurrence, not just the first.
         */
        @JvmStatic
        fun replaceMacro(url: String, macro: String, value: String?): String =
            if (value != null) url.replace(macro, value) else url

        // Sums the elevation of all ancestor views into the background's parent offset.
        @JvmStatic
        fun updateParentOffset(view: View, background: ShapeBackground) {
            val border = background.state.overlay
            // The walk runs only when an overlay is present and enabled; otherwise the stored
            // offset is left as it is.
            if (border != null && border.enabled) {
                var currentView: View? = view
                var offset = 0f
                // Climbs through parents while they are Views, stops at the first parent that is
                // not a View, and adds each ancestor's elevation but not the view's own.
                while (currentView?.parent is View) {
                    currentView = currentView.parent as? View
                    offset += ViewSupport.Api21.getElevation(currentView!!)
                }
                // Refreshes only when the sum has changed, so repeated calls with the same
                // hierarchy do not trigger a redraw.
                if (background.state.parentOffset != offset) {
                    background.state.parentOffset = offset
                    background.refresh()
                }
            }
        }

        @JvmStatic
        fun updateBackgroundOffset(viewGroup: ViewGroup) {
            val background = viewGroup.background
            // Backgrounds of any other type are left untouched.
            if (background is ShapeBackground) {
                updateParentOffset(viewGroup, background)
            }
        }

        // Each bit set in requiredMask but not in seenMask marks a missing element.
        @JvmStatic
        fun throwMissingFields(seenMask: Int, requiredMask: Int, descriptor: TypeDescriptor) {
            val missingFields = ArrayList<String>()
            // Example: a seen mask of 0b0101 and a required mask of 0b0111 give 0b0010, so only
            // element 1 is named.
            var missingBits = seenMask.inv() and requiredMask
            for (index in 0 until 32) {
                if (missingBits and 1 != 0) {
                    missingFields.add(descriptor.elementName(index))
                }
                // ushr shifts in zeros, so bit 31 is tested exactly once and all 32 indexes are
                // covered.
                missingBits = missingBits ushr 1
            }
            val serialName = descriptor.serialName()
            // A single missing name uses the singular message; any other count, including zero,
            // uses the plural form with the list printed.
            val message = if (missingFields.size == 1)
                "Field '" + missingFields[0] + "' is required for type with serial name '" + serialName +
                        "', but it was missing"
            else
                "Fields " + missingFields + " are required for type with serial name '" + serialName +
                        "', but they were missing"
            // Always throws, carrying the names, the message and no cause.
            throw RequiredFieldsMissingException(missingFields, message, null)
        }

        // Compares both ints as unsigned values.
        @JvmStatic
        fun compareUnsigned(first: Int, second: Int): Int =
            (first xor Int.MIN_VALUE).compareTo(second xor Int.MIN_VALUE)

        // Converts the long, read as unsigned, to a double.
        @JvmStatic
        fun unsignedToDouble(value: Long): Double =
            (value ushr 11).toDouble() * 2048 + (value and 0x7ffL)

        // Formats the long, read as unsigned, in the given radix.
        @JvmStatic
        fun unsignedToString(radix: Int, value: Long): String {
            // Non-negative values read the same whether signed or unsigned.
            if (value >= 0L) {
                return value.toString(radix)
            }
            val radixLong = radix.toLong()
            // Halving first keeps the dividend positive, and the doubled quotient is at most one
            // below the true unsigned quotient.
            var quotient = (value ushr 1) / radixLong shl 1
            var remainder = value - quotient * radixLong
            // Example with radix 10 and -1 (2^64 - 1): a quotient of 1844674407370955160 leaves a
            // remainder of 15, which is corrected to 5 with quotient 1844674407370955161, printing
            // 18446744073709551615.
            if (remainder >= radixLong) {
                remainder -= radixLong
                quotient += 1L
            }
            // The remainder is below radix, so it adds exactly one digit.
            return quotient.toString(radix) + remainder.toString(radix)
        }
    }
}
