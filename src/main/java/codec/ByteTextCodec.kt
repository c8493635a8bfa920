/*
 * Groups assorted static helpers: cached device-feature checks, path splitting and joining,
 * recursive deletion, range adjustment, float formatting, and byte and text conversion over
 * buffers taken from and returned through Bj.c_2. The feature checks share nullable companion
 * fields as a per-process cache, so the first answer is kept for later calls, even with another
 * Context. readAllBytes and the UTF-8 write path both walk a chain of buffers and release the one
 * they hold on exit. The instance side returns a new LinkedHashSet, or a value chosen by op from
 * one of two holders.
 */
package codec

import Aj.e_2
import Aj.f_2
import Aj.g_2
import Kk.u_2
import U.d0_2
import Wl.C_2
import Wl.n_2
import android.app.UiModeManager
import android.content.Context
import androidx.compose.runtime.Composer
import com.google.android.gms.internal.measurement.Y5_2
import com.google.android.gms.internal.measurement.h5_2
import com.google.gson.internal.j_2
import io.ktor.utils.io.B_2
import java.io.EOFException
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import k1.J_2
import kotlin.math.pow
import ud.G_2

class ByteTextCodec(@JvmField val op: Int) : j_2, G_2 {
    override fun h(): Any = LinkedHashSet<Any?>()

    override fun zza(): Any? {
        // op 19 and 20 select specific getters; any other op falls through to m0().
        return when (op) {
            19 -> Y5_2.b.get().g()
            20 -> h5_2.b.get().y()
            else -> h5_2.b.get().m0()
        }
    }

    companion object {
        /**
         * A null cache field means not yet checked; with no synchronization, concurrent first
         * calls may each query the package manager.
         */
        @JvmField
        var cachedCnFeature: Boolean? = null

        @JvmField
        var cachedServicesUpdater: Boolean? = null

        @JvmField
        var pendingFeatureFlag: Boolean? = null

        @JvmField
        var secondaryFeatureFlag: Boolean? = null

        @JvmField
        var auxiliaryFeatureFlag: Boolean? = null

        const val ZERO = 0
        const val ZERO_VALUE = 0

        @JvmField
        var uiModeManager: UiModeManager? = null

        @JvmField
        var cachedWatchFeature: Boolean? = null

        @JvmStatic
        fun unescapeTag(text: String): String {
            // Only text before the first '>' is kept: a\'b>c gives a'b.
            return if (text.contains(">")) {
                val tag = text.split(">").first()
                tag.replace("\\'", "'")
            } else {
                text.replace("\\'", "'")
            }
        }

        @JvmStatic
        fun totalByteLength(imageHeaders: d0_2): Long {
            // The first product is widened to Long; the second is an Int product passed through
            // Ak.a_2.c before the two are added.
            val firstProduct = imageHeaders.j().toLong() * imageHeaders.o()
            return firstProduct + Ak.a_2.c(imageHeaders.k() * imageHeaders.o())
        }

        @JvmStatic
        fun deleteRecursively(fileSystem: n_2, directory: C_2) {
            // A missing directory counts as nothing to delete and returns quietly.
            val fileList = try { fileSystem.f(directory) } catch (e: FileNotFoundException) { return }
            var exception: IOException? = null

            for (file in fileList) {
                try {
                    if (fileSystem.g(file).b) {
                        // Children are handled before c is called on their parent entry.
                        deleteRecursively(fileSystem, file)
                    }
                    fileSystem.c(file)
                } catch (e: IOException) {
                    if (exception == null) {
                        exception = e
                    }
                }
            }

            exception?.let { throw it }
        }

        @JvmStatic
        fun hardAssert(predicate: Boolean, format: String, vararg args: Any?) {
            if (!predicate) {
                // String.format runs only on failure, so formatting costs nothing when the
                // predicate holds.
                throw AssertionError("hardAssert failed: " + String.format(format, *args))
            }
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun invokeComposable(composer: androidx.compose.runtime.b, composable: Function2<*, *, *>?) {
            val content = composable as Function2<Composer, Int, Unit>
            // The cast is unchecked, so a function with other parameter types fails only when
            // called; 1 is always passed as the Int argument.
            content(composer, 1)
        }

        @JvmStatic
        fun hasServicesUpdater(context: Context): Boolean {
            if (cachedServicesUpdater == null) {
                val packageManager = context.packageManager
                // Both features must be present, and only the combined answer is cached.
                cachedServicesUpdater = packageManager
                    .hasSystemFeature("com.google.android.feature.services_updater")
                        && packageManager.hasSystemFeature("cn.google.services")
            }
            return cachedServicesUpdater!!
        }

        @JvmStatic
        fun isWatchDevice(context: Context): Boolean {
            val packageManager = context.packageManager
            if (cachedWatchFeature == null) {
                cachedWatchFeature = packageManager.hasSystemFeature("android.hardware.type.watch")
            }
            // The cached watch feature decides; the cn.google feature and the platform check do not.
            return cachedWatchFeature!!
        }

        @JvmStatic
        fun joinPath(segments: List<String>): String {
            if (segments.isEmpty()) {
                // An empty list gives "/", while ["a", "b"] gives "a/b" with no leading slash.
                return "/"
            }
            val builder = StringBuilder()
            var first = true
            for (segment in segments) {
                if (!first) {
                    builder.append("/")
                }
                builder.append(segment)
                first = false
            }
            return builder.toString()
        }

        @JvmStatic
        fun readAllBytes(source: g_2): ByteArray {
            val length = source.C()
            if (length > Int.MAX_VALUE) {
                throw IllegalArgumentException("Unable to convert to a ByteArray: packet is too big")
            }

            var remaining = length.toInt()
            // Zero length returns the shared Bj.c_2.a value without reading the source.
            if (remaining == 0) return Bj.c_2.a

            val result = ByteArray(remaining)

            var offset = 0
            var buffer = Bj.c_2.b(source, 1)
            if (buffer != null) {
                // The current buffer is released only while it is still held by this loop.
                var release = true
                try {
                    do {
                        // At most the span buffer.c - buffer.b_4 is copied: with 10 bytes left and
                        // a 4-byte span, 4 are copied and 6 remain.
                        val currentCount = minOf(remaining, buffer.c - buffer.b_4)
                        e_2.k(buffer, result, offset, currentCount)
                        remaining -= currentCount
                        offset += currentCount

                        if (remaining > 0) {
                            // With release cleared around Bj.c_2.c, a throw or null return from
                            // that call leaves the finally block without releasing buffer.
                            release = false
                            buffer = Bj.c_2.c(source, buffer) ?: break
                            release = true
                        } else {
                            break
                        }
                    } while (true)
                } finally {
                    if (release) {
                        Bj.c_2.a(source, buffer)
                    }
                }
            }

            // A chain that ends early, or no first buffer at all, leaves remaining above zero and
            // ends in EOFException.
            if (remaining > 0) {
                throw EOFException("Premature end of stream: expected $remaining bytes")
            }
            return result
        }

        @JvmStatic
        fun readText(input: g_2, charset: Charset): String {
            return Hk.n_2.i(charset.newDecoder(), input)
        }

        @JvmStatic
        fun unwrapResult(result: Any?): Any? {
            // Only u_2 results are unwrapped through lk.o_2.a; any other value, null included,
            // passes through unchanged.
            if (result is u_2) {
                return lk.o_2.a(result.a)
            }
            return result
        }

        @JvmStatic
        fun splitPath(absolutePath: String): ArrayList<String> {
            val pathElements = ArrayList<String>();
            val parts = absolutePath.split("/");

            for (i in parts.indices) {
                // Empty pieces from leading, trailing or doubled slashes are dropped: "/a//b/"
                // gives [a, b].
                if (parts[i].isNotEmpty()) {
                    pathElements.add(parts[i]);
                }
            }

            return pathElements;
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> toArrayList(collection: Collection<T>): ArrayList<T> {
            // An ArrayList is returned as the same object rather than copied, so changes to the
            // result show in the caller's list.
            return if (collection is ArrayList<*>)
                collection as ArrayList<T>
            else
                ArrayList(collection)
        }

        @JvmStatic
        fun formatFloat(value: Float): String {
            if (java.lang.Float.isNaN(value)) return "NaN"
            if (java.lang.Float.isInfinite(value)) {
                return if (value < 0) "-Infinity" else "Infinity"
            }
            // precision is always 1, so pow is 10 and one decimal is kept: 2.44f becomes 24.4,
            // rounds to 24 and gives "2.4".
            val precision = maxOf(1, 0)
            val pow = 10.0.pow(precision).toFloat()
            // Halves round away from zero, so -2.46f gives "-2.5" as 2.46f gives "2.5".
            val rounded = ((value * pow)).let { temp ->
                if (kotlin.math.abs(temp - temp.toInt()) >= 0.5f) temp.toInt() + (if (temp < 0) -1 else 1) else temp.toInt()
            } / pow
            return if (precision > 0) rounded.toString() else rounded.toInt().toString()
        }

        // Adjusts the first range for the removal of the second one.
        @JvmStatic
        fun coalesceRanges(first: Long, second: Long): Long {
            var start = J_2.e(first)
            var end = J_2.d(first)
            // Overlap test with both comparisons strict: values where J_2.e(second) equals
            // J_2.d(first) count as no overlap.
            if (J_2.e(second) < J_2.d(first) && J_2.e(first) < J_2.d(second)) {
                // When second encloses first, start and end both become J_2.e(second).
                if (J_2.e(second) <= J_2.e(first) && J_2.d(first) <= J_2.d(second)) {
                    start = J_2.e(second)
                    end = start
                } else if (J_2.e(first) <= J_2.e(second) && J_2.d(second) <= J_2.d(first)) {
                    // When first encloses second, start stays and end drops by J_2.c(second).
                    end -= J_2.c(second)
                } else {
                    // Here start < J_2.d(second) holds, so the test reduces to whether
                    // J_2.e(second) lies after start: if so end is cut to it, else start moves to
                    // it and end drops by J_2.c(second).
                    if (start >= J_2.d(second) || J_2.e(second) > start) {
                        end = J_2.e(second)
                    } else {
                        start = J_2.e(second)
                        end -= J_2.c(second)
                    }
                }
            } else if (end > J_2.e(second)) {
                start -= J_2.c(second)
                end -= J_2.c(second)
            }
            return Aj.l_2.b(start, end)
        }

        @JvmStatic
        suspend fun writeBytesSuspend(writer: B_2, src: ByteArray) {
            writer.a(src, src.size)
        }

        @JvmStatic
        fun f_2.write(
            text: CharSequence,
            fromIndex: Int,
            toIndex: Int,
            charset: Charset
        ) {
            // Only UTF-8 goes through the buffer loop; any other charset is written with its own
            // encoder through Hk.n_2.k.
            if (charset == Charsets.UTF_8) {
                var start = fromIndex
                var current = Bj.c_2.d(this, 1, null)

                try {
                    while (true) {
                        // The upper 16 bits hold the characters read, the lower 16 bits the bytes written.
                        val packed = Pa.a_2.o(
                            current.a,
                            text,
                            start,
                            toIndex,
                            current.c,
                            current.e
                        )
                        val charsRead = (packed ushr 16) and 0xffff
                        start += charsRead
                        current.a(packed and 0xffff)

                        // The next request asks for 8 when no characters were read but text
                        // remains, 1 when text remains, and 0 when done, which ends the loop.
                        val size =
                            if (charsRead == 0 && start < toIndex) 8 else if (start < toIndex) 1 else 0
                        if (size <= 0) break

                        current = Bj.c_2.d(this, size, current)
                    }
                } finally {
                    // a() on the receiver runs even when encoding throws.
                    a()
                }
                return
            }

            val encoder = charset.newEncoder()
            Hk.n_2.k(encoder, this, text, fromIndex, toIndex)
        }

        @JvmStatic
        fun f_2.writeString(text: CharSequence) {
            // Writes the whole text as UTF-8, so it takes the buffer-loop path of write.
            write(text, 0, text.length, Charsets.UTF_8)
        }

        @JvmStatic
        fun hasCnFeature(context: Context): Boolean {
            if (cachedCnFeature == null) {
                cachedCnFeature = context.packageManager.hasSystemFeature("cn.google")
            }
            return cachedCnFeature!!
        }
    }
}
