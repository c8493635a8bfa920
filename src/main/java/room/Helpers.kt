/*
 * Gathers static helpers alongside a small class that serves as a value supplier and as a card
 * binder. The static helpers map a color-space model to an Android ColorSpace for bitmaps, guard
 * trace sections by API level, and run Room callables on coroutine dispatchers. Other static
 * helpers build bit masks from feature arrays, hit-test a touch against a view, and join byte
 * arrays. An instance carries either a kind, which chooses the getValue source, or a mask, which
 * buildFeatureSet fills in; the other field stays 0.
 */
package room

import analytics.AnalyticsTracker
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build
import android.os.CancellationSignal
import android.os.Trace
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomDatabase
import app.ui.binding.TextStoryBaseBinding
import articles.OpenArticleAction
import binders.CardBinder
import cards.StoryCardViewHolder
import colorspace.NamedSpaces
import com.google.android.gms.internal.measurement.h5_2
import com.google.android.gms.internal.measurement.w5_2
import com.google.android.gms.internal.measurement.x5_2
import common.DatabaseDispatchers
import common.PromoOpener
import conditions.AllOf
import conditions.AnyOf
import conditions.Condition
import contracts.SharedBehavior
import feed.FeedItemViewHolder
import flags.ValueSupplier
import flows.BlockFlow
import formats.DateFormatter
import gestures.TouchState
import graphics.BitmapImage
import graphics.EotfOperator
import graphics.ImageConfigs
import graphics.OetfOperator
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.datetime.serializers.`LocalDateSerializersKt$asKSerializer$1`
import logging.Logger
import persistence.QueryFlowBlock
import persistence.TransactionContextElement
import util.Platform

class Helpers : SharedBehavior, CardBinder, ValueSupplier {
    val kind: Int
    val mask: Int

    /**
     * The marker byte is never read; it only separates this overload from the mask constructor,
     * and it leaves mask at 0.
     */
    constructor(marker: Byte, kind: Int) {
        this.kind = kind
        this.mask = 0
    }

    /**
     * Sets kind to 0, so getValue on these instances always takes its else branch.
     */
    constructor(mask: Int) {
        this.kind = 0
        this.mask = mask
    }

    companion object {
        const val NONE = 0x0

        @JvmStatic
        fun createColorBitmap(width: Int, height: Int, bitmapConfig: Int): BitmapImage {
            val rgbSpace = NamedSpaces.srgb
            ImageConfigs.toBitmapConfig(bitmapConfig)
            val config = ImageConfigs.toBitmapConfig(bitmapConfig)
            val colorSpace: ColorSpace = when {
                rgbSpace == NamedSpaces.srgb -> ColorSpace.get(ColorSpace.Named.SRGB)
                rgbSpace == NamedSpaces.aces -> ColorSpace.get(ColorSpace.Named.ACES)
                rgbSpace == NamedSpaces.acescg -> ColorSpace.get(ColorSpace.Named.ACESCG)
                rgbSpace == NamedSpaces.adobeRgb -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
                rgbSpace == NamedSpaces.bt2020 -> ColorSpace.get(ColorSpace.Named.BT2020)
                rgbSpace == NamedSpaces.bt709 -> ColorSpace.get(ColorSpace.Named.BT709)
                rgbSpace == NamedSpaces.cieLab -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
                rgbSpace == NamedSpaces.cieXyz -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
                rgbSpace == NamedSpaces.dciP3 -> ColorSpace.get(ColorSpace.Named.DCI_P3)
                rgbSpace == NamedSpaces.displayP3 -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
                rgbSpace == NamedSpaces.extendedSrgb -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
                rgbSpace == NamedSpaces.linearExtendedSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
                rgbSpace == NamedSpaces.linearSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
                rgbSpace == NamedSpaces.ntsc1953 -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
                rgbSpace == NamedSpaces.proPhotoRgb -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
                rgbSpace == NamedSpaces.smpteC -> ColorSpace.get(ColorSpace.Named.SMPTE_C)
                else -> (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) when {
                    rgbSpace == NamedSpaces.bt2020Hlg -> ColorSpace.get(ColorSpace.Named.BT2020_HLG)
                    rgbSpace == NamedSpaces.bt2020Pq -> ColorSpace.get(ColorSpace.Named.BT2020_PQ)
                    else -> null
                } else {
                    null
                }) ?: if (rgbSpace != null) {
                    // No platform counterpart: build a custom RGB space from the model's parameters.
                    val whitePoint = rgbSpace.whitePoint.toXyz()
                    // Parametric transfer values, when present, give the parametric Rgb
                    // constructor; otherwise the model's OETF and EOTF functions are wrapped, and
                    // its min and max set the value range.
                    val transfer = rgbSpace.transferParameters
                    val parameters = transfer?.let {
                        ColorSpace.Rgb.TransferParameters(it.a, it.b, it.c, it.d, it.e, it.f, it.gamma)
                    }
                    if (parameters != null) {
                        ColorSpace.Rgb(rgbSpace.name, rgbSpace.primaries, whitePoint, parameters)
                    } else {
                        ColorSpace.Rgb(
                            rgbSpace.name,
                            rgbSpace.primaries,
                            whitePoint,
                            OetfOperator(rgbSpace.oetf),
                            EotfOperator(rgbSpace.eotf),
                            rgbSpace.min,
                            rgbSpace.max
                        )
                    }
                } else {
                    ColorSpace.get(ColorSpace.Named.SRGB)
                }
            }
            val bitmap = Bitmap.createBitmap(
                null,
                width,
                height,
                config,
                true,
                colorSpace
            )
            return BitmapImage(bitmap)
        }

        @JvmStatic
        fun endTrace() {
            // Trace sections exist only from API 18, so on older devices this call does nothing.
            // It must pair with an earlier beginTrace on the same thread.
            if (Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.endSection()
            }
        }

        @JvmStatic
        fun logWithPrefix(value: Int, prefix: String, tag: String) {
            // The value is appended straight after the prefix, so prefix "count=" and value 3 log
            // "count=3" under the tag.
            Logger.log(tag, prefix + value)
        }

        @JvmStatic
        fun beginTrace(sectionName: String) {
            if (Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.beginSection(sectionName)
            }
        }

        @JvmStatic
        fun serializerFor(serialName: String, format: DateFormatter): `LocalDateSerializersKt$asKSerializer$1` {
            return `LocalDateSerializersKt$asKSerializer$1`(serialName, format)
        }

        @JvmStatic
        fun <R> createFlow(db: RoomDatabase, inTransaction: Boolean, tableNames: Array<String>, callable: Callable<R>): BlockFlow<R> {
            val flow = QueryFlowBlock(
                inTransaction,
                db,
                tableNames,
                callable,
                null
            )

            return BlockFlow(flow)
        }

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            // Checking identity first makes two nulls equal; after that, equals is called only
            // when first is non-null. So (null, "a") gives false and ("a", "a") gives true.
            return first === second || first != null && first == second
        }

        @JvmStatic
        suspend fun <R> executeWithCancellation(db: RoomDatabase, cancellationSignal: CancellationSignal, callable: Callable<R>): R {

            // If we're in a transaction we don't want to dispatch to the query executor.
            if (db.l() && db.g().r0().U0()) {
                return callable.call()
            }

            // A dispatcher from an enclosing transaction element in the coroutine context wins;
            // otherwise the query dispatcher for this database is used.
            val transactionDispatcher = coroutineContext[TransactionContextElement.Key]?.dispatcher
                ?: DatabaseDispatchers.queryDispatcher(db)
            // The callable runs in a separate GlobalScope job, and its result or thrown exception
            // resumes the suspended caller.
            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(transactionDispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }
                // On caller cancellation, both the CancellationSignal and the job are cancelled,
                // so the underlying query can stop and the job does not go on running.
                continuation.invokeOnCancellation {
                    cancellationSignal.cancel()
                    job.cancel()
                }
            }
        }

        @JvmStatic
        suspend fun <R> executeInCoroutine(db: RoomDatabase, callable: Callable<R>): R {

            // If we're in a transaction we don't want to dispatch to the query executor.
            if (db.l() && db.g().r0().U0()) {
                return callable.call()
            }

            // Prefer the dispatcher of an enclosing transaction.
            val transactionDispatcher = coroutineContext[TransactionContextElement.Key]?.dispatcher
                ?: DatabaseDispatchers.transactionDispatcher(db)
            // Unlike executeWithCancellation, this falls back to the transaction dispatcher, has
            // no cancellation signal, and suspends until the callable returns.
            return withContext(transactionDispatcher) {
                callable.call()
            }
        }

        @JvmStatic
        fun buildFeatureSet(features : Array<ConfigFeature>) : Helpers {

            // More than 31 features is rejected before folding, so features[0] in the message
            // always exists. An empty array passes the check and folds to mask 0.
            if (features.size > 31) {
                throw IllegalArgumentException(String.format("Can not use type `%s` with JacksonFeatureSet: too many entries (%d > 31)",
                        features[0].javaClass.name, features.size))
            }

            // ORs the masks of only the features that are enabled by default: masks 1, 2 and 4
            // with the first and third enabled give 5.
            return Helpers(
                    features.fold(0) { acc, f -> acc or if(f.enabledByDefault()) f.getMask() else 0 }
            )

        }

        @JvmStatic
        fun isTouchInsideView(tracker : TouchState, view : View) : Boolean {
            // Only the recorded down event is checked; with no down event the result is false.
            val event = tracker.downEvent
            var x = event?.x
            var y = event?.y

            if (x != null && y != null) {
                // All comparisons are strict, so a touch exactly on the left or top edge, or at
                // width or height, misses. For a view at x 10 and width 100, touch x 50 gives
                // offset 40 and hits, while touch x 10 gives 0 and misses. A view of zero width or
                // height never matches.
                return view.width > 0 && view.height > 0 && x - view.getX() < view.width && y - view.getY() < view.height && x - view.getX() > 0 && y - view.getY() > 0
            }

            return false
        }

        @JvmStatic
        fun createAllOf(first: Condition, second: Condition) = AllOf(listOf(first, second))

        @JvmStatic
        fun createAnyOf(first: Condition, second: Condition) = AnyOf(listOf(first, second))

        @JvmStatic
        fun concatBytes(vararg arrays: ByteArray): ByteArray {
            // The output is sized to the summed lengths, and each array is copied at the running
            // offset: [1, 2] and [3] give [1, 2, 3], and no arguments give an empty array.
            val totalSize = arrays.sumOf { it.size }
            val result = ByteArray(totalSize)
            var offset = 0
            for (array in arrays) {
                array.copyInto(result, offset, 0, array.size)
                offset += array.size
            }
            return result
        }
    }

    /**
     * Kind 14 reads through the x5_2 cast and kind 15 converts its result to Int. Every other
     * kind, including the 0 set by the mask constructor, takes the else branch.
     */
    override fun getValue(): Any = when (kind) {
        14 -> (w5_2.b.a.a as x5_2).h()
        15 -> h5_2.b.get().y0().toInt()
        else -> h5_2.b.get().R()
    }

    /**
     * Only the view and openArticle are used; analytics, recyclerView, sectionUrl and openPromo
     * are ignored. The view is bound as a TextStoryBaseBinding for a StoryCardViewHolder.
     */
    override fun createViewHolder(
        analytics: AnalyticsTracker,
        recyclerView: RecyclerView,
        sectionUrl: String,
        view: View?,
        openArticle: OpenArticleAction,
        openPromo: PromoOpener,
    ): FeedItemViewHolder {
        val binding = TextStoryBaseBinding.bind(view)

        return StoryCardViewHolder(binding, openArticle)
    }

}
