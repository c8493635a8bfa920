/*
 * Groups app-wide helpers: flag reads chosen by a type value, a URL ping, level-filtered logging
 * that can also forward lines to an optional remote sink, best-guess serializer selection for
 * kotlinx.serialization, recursive XML node writing, cache sizing from the memory class, and small
 * view and string utilities. The logging entry points share the mutable logLevel and logger
 * fields: logLevel decides what reaches logcat, while a non-null logger receives every call
 * through sendToLogger. guessSerializer and elementSerializer call each other to handle nested
 * collections, and serializeNode and writeElement call each other to handle nested elements.
 */
package app.common

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewParent
import app.ads2.AdHelper
import com.google.android.gms.ads.internal.util.client.zzt
import com.google.android.gms.internal.measurement.h5_2
import com.google.gson.internal.ObjectConstructor
import com.taboola.android.r_2
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.takeFrom
import io.ktor.util.reflect.TypeInfo
import java.util.concurrent.ConcurrentSkipListMap
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import util.StringUtils

class AppUtils(@JvmField val type: Int) :
    ObjectConstructor<Any>,
    ud.G_2,
    yc.d_2 {

    /**
     * The source is ignored and type is always 22, so zza on such an instance takes the else
     * branch.
     */
    constructor(source: yc.e_2) : this(22)

    // Pings the given URL on a background thread.
    override fun d(url: String): zzt {
        // SUCCESS is returned right after start() without waiting on the request, so it does not
        // report how the ping ended.
        yc.c_2(url).start()
        return zzt.SUCCESS
    }

    override fun construct(): Any {
        // Without a comparator the skip list map needs keys that are mutually Comparable; other
        // keys fail on insertion.
        return ConcurrentSkipListMap<Any, Any>()
    }

    // Reads the flag value selected by type; the registry is touched first so it is initialized.
    override fun zza(): Any {
        // Type 19 reads B0 and converts it to Int, and every other type reads L0.
        return when (type) {
            19 -> {
                ud.I_2.a
                h5_2.b.get().B0().toInt()
            }
            else -> {
                ud.I_2.a
                h5_2.b.get().L0()
            }
        }
    }

    companion object {
        /**
         * Key under which a view keeps a stand-alone parent link that getViewParent falls back to.
         */
        private const val DISJOINT_PARENT_TAG_ID = 2131362898

        @JvmField
        var enabled: Boolean = false

        @JvmField
        var logger: r_2? = null

        const val NONE = 0

        /**
         * Share of the memory budget that calculateCacheSize returns; at 0.15 a 256 MB memory
         * class gives about 40 MB.
         */
        @JvmField
        var memoryFraction: Float = 0.15f

        @JvmField
        var logLevel: Int = Log.ERROR

        @JvmStatic
        fun createDensity(context: Context): y1.e_2 {
            val fontScale = context.resources.configuration.fontScale
            return y1.e_2(context.resources.displayMetrics.density, fontScale, z1.b.a(fontScale) ?: y1.m(fontScale))
        }

        // Builds a rect from packed offset and size values.
        @JvmStatic
        fun Semantics(offset: Long, size: Long): H0.e_2 {
            // Each Long packs two raw float bit patterns, with x or width in the high 32 bits and
            // y or height in the low 32 bits; right and bottom add size to offset. For example,
            // offset (10, 20) and size (30, 40) give the rect 10, 20, 40, 60.
            val left = Float.fromBits((offset shr 32).toInt())
            val top = Float.fromBits((offset and 0xffffffffL).toInt())
            val right = Float.fromBits((size shr 32).toInt()) + left
            val bottom = Float.fromBits((size and 0xffffffffL).toInt()) + top
            return H0.e_2(left, top, right, bottom)
        }

        @JvmStatic
        fun createFunctionReference(klass: Class<*>, name: String, signature: String): kotlin.jvm.internal.p_2 {
            return kotlin.jvm.internal.p_2(klass, name, signature, 0)
        }

        @JvmStatic
        fun requireNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw IllegalArgumentException(message)
            }
        }

        // Runs the migrations, then every cleanup; cleanup failures are combined and rethrown.
        @JvmStatic
        suspend fun runMigrations(migrations: List<Any?>, initializer: l2.I_2<Any?>) {
            // The cleanUps list is handed to l2.h_2 before the loop below, so the loop runs
            // whatever cleanups were added to it during initializer.a; an exception from
            // initializer.a propagates before any cleanup runs.
            val cleanUps = ArrayList<suspend () -> Unit>()
            initializer.a(l2.h_2(migrations, cleanUps, null))
            var cleanUpFailure: Throwable? = null
            for (cleanUp in cleanUps) {
                // Every cleanup runs even after one fails: the first failure is kept and each
                // later one is attached to it as suppressed.
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    val failure = cleanUpFailure
                    if (failure == null) {
                        cleanUpFailure = e
                    } else {
                        AdHelper.addSuppressedSafely(failure, e)
                    }
                }
            }
            // The combined failure is thrown only after the last cleanup has run.
            cleanUpFailure?.let { throw it }
        }

        @JvmStatic
        fun debug(tag: String?, message: String) {
            // With the default of Log.ERROR only errors reach logcat, while a set logger receives
            // every level.
            if (logLevel <= Log.DEBUG) {
                Log.d(tag, message)
            }
            if (logger != null) {
                sendToLogger("D", tag, message)
            }
        }

        @JvmStatic
        fun error(tag: String?, message: String) {
            // With the default Log.ERROR this always reaches logcat; only a logLevel above ERROR,
            // such as Log.ASSERT, silences it.
            if (logLevel <= Log.ERROR) {
                Log.e(tag, message)
            }
            if (logger != null) {
                sendToLogger("E", tag, message)
            }
        }

        @JvmStatic
        fun error(tag: String?, message: String?, throwable: Throwable) {
            if (logLevel <= Log.ERROR) {
                // The logcat line carries only throwable.message, while the remote line uses
                // throwable.toString(), which also names the exception class.
                Log.e(tag, StringUtils.startBuilder(message, ": ").append(throwable.message).toString())
            }
            if (logger != null) {
                sendToLogger("E", tag, StringUtils.startBuilder(message, " ").append(throwable.toString()).toString())
            }
        }

        @OptIn(ExperimentalSerializationApi::class)
        @JvmStatic
        fun elementSerializer(collection: Collection<*>, module: SerializersModule): KSerializer<*> {
            // Nulls are skipped, each element gets its own guessed serializer, and duplicates are
            // merged by serial name. For example, [1, null] leaves one Int serializer, while [1,
            // "a"] leaves two and stops with an error listing both names.
            val serializers = collection.filterNotNull()
                .map { guessSerializer(it, module) }
                .distinctBy { it.descriptor.serialName }
            if (serializers.size > 1) {
                error(
                    "Serializing collections of different element types is not yet supported. Selected serializers: " +
                        serializers.map { it.descriptor.serialName }
                )
            }
            // An empty or all-null collection falls back to the String serializer, so [null, null]
            // ends up as nullable String.
            val selected = serializers.singleOrNull() ?: String.serializer()
            // A serializer that is already nullable is returned as it is, so it is never wrapped
            // twice.
            if (selected.descriptor.isNullable) {
                return selected
            }
            @Suppress("UNCHECKED_CAST")
            val nonNullSelected = selected as KSerializer<Any>
            if (collection.any { it == null }) {
                return nonNullSelected.nullable
            }
            return nonNullSelected
        }

        // Returns the share of the app's memory budget reserved for caching.
        @JvmStatic
        fun calculateCacheSize(): Int {
            val context = Ph.c_2.a().a
            val maxBytes: Float
            // If the context found here is null, the JVM's maximum heap is used as the budget
            // instead.
            if (context != null) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Apps declaring a large heap are measured against largeMemoryClass, which the
                // system reports separately from the normal memoryClass.
                val memoryClass = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                    activityManager.largeMemoryClass
                } else {
                    activityManager.memoryClass
                }
                // The memory class is in megabytes; multiplying by a Long 1048576 converts it to
                // bytes without Int overflow.
                maxBytes = (memoryClass * 1048576L).toFloat()
            } else {
                maxBytes = Runtime.getRuntime().maxMemory().toFloat()
            }
            return (maxBytes * memoryFraction).toInt()
        }

        // Falls back to the disjoint parent stored in the view's tags.
        @JvmStatic
        fun getViewParent(view: View): ViewParent? {
            // The real parent always wins; the tag is read only when the view has no parent.
            val parent = view.parent
            if (parent != null) {
                return parent
            }
            return view.getTag(DISJOINT_PARENT_TAG_ID) as? ViewParent
        }

        @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
        @JvmStatic
        fun guessSerializer(value: Any?, module: SerializersModule): KSerializer<*> {
            if (value == null) {
                // A lone null gets a nullable String serializer, matching the fallback in
                // elementSerializer.
                return String.serializer().nullable
            }
            if (value is List<*>) {
                return ListSerializer(elementSerializer(value, module))
            }
            if (value is Array<*>) {
                val first = value.firstOrNull()
                if (first != null) {
                    return guessSerializer(first, module)
                }
                return ListSerializer(String.serializer())
            }
            if (value is Set<*>) {
                return SetSerializer(elementSerializer(value, module))
            }
            if (value is Map<*, *>) {
                // Keys and values are checked separately, so a map from String to mixed value
                // types fails on the values alone.
                return MapSerializer(elementSerializer(value.keys, module), elementSerializer(value.values, module))
            }
            // A contextual serializer registered in the module takes precedence over the class's
            // own; if neither exists, KClass.serializer() throws SerializationException.
            val contextual = module.getContextual(value::class, emptyList())
            if (contextual == null) {
                return value::class.serializer()
            }
            return contextual
        }

        @JvmStatic
        fun info(tag: String?, message: String) {
            if (logLevel <= Log.INFO) {
                Log.i(tag, message)
            }
            if (logger != null) {
                sendToLogger("I", tag, message)
            }
        }

        // Extracts the five-bit index at the given shift.
        @JvmStatic
        fun maskedIndex(value: Int, shift: Int): Int {
            // The result is always in 0..31; for example, value 992 with shift 5 gives 31.
            return (value shr shift) and 0x1f
        }

        @JvmStatic
        fun selectKeys(map: Map<String, U3.v_2?>, predicate: (String) -> Boolean): ArrayList<String> {
            // Keeps only entries whose value has neither b nor c set, in the map's own order
            // thanks to LinkedHashMap, then filters those keys with the predicate.
            val candidates = LinkedHashMap<String, U3.v_2?>()
            for ((key, value) in map) {
                val flagged = value?.b!!
                if (!flagged && !value!!.c) {
                    candidates[key] = value
                }
            }
            val result = ArrayList<String>()
            for (key in candidates.keys) {
                if (predicate(key)) {
                    result.add(key)
                }
            }
            return result
        }

        // Forwards a formatted log line to the remote logger.
        @JvmStatic
        fun sendToLogger(level: String, tag: String?, message: String?) {
            // Callers check logger for null first; a direct call with no logger throws here. Each
            // line has the form "<millis> D/tag: message" followed by a newline.
            val sink = logger!!
            val line = "${System.currentTimeMillis()} $level/$tag: $message\n"
            val bundle = Bundle()
            bundle.putString("LOG_MESSAGE_BUNDLE_KEY", line)
            sink.a(190, bundle, null)
        }

        @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
        @JvmStatic
        fun serializerForTypeInfo(module: SerializersModule, typeInfo: TypeInfo): KSerializer<*> {
            val kotlinType = typeInfo.kotlinType
            if (kotlinType != null) {
                // Only generic types such as List<String> try the full kotlinType through
                // serializerOrNull; plain types go straight to the contextual and class lookups.
                val serializer = if (kotlinType.arguments.isEmpty()) {
                    null
                } else {
                    module.serializerOrNull(kotlinType)
                }
                if (serializer != null) {
                    return serializer
                }
            }
            val type = typeInfo.type
            val contextual = module.getContextual(type, emptyList())
            if (contextual != null) {
                @Suppress("UNCHECKED_CAST")
                val serializer = contextual as KSerializer<Any>
                // Resolving by class loses nullability, so it is applied again from
                // isMarkedNullable; for example, String? becomes String.serializer().nullable.
                return if (kotlinType != null && kotlinType.isMarkedNullable) serializer.nullable else serializer
            }
            @Suppress("UNCHECKED_CAST")
            val serializer = type.serializer() as KSerializer<Any>
            return if (kotlinType != null && kotlinType.isMarkedNullable) serializer.nullable else serializer
        }

        @JvmStatic
        fun openUrl(builder: HttpRequestBuilder, urlString: String) {
            // takeFrom parses the string and overwrites the builder's URL parts with it.
            builder.url.takeFrom(urlString)
        }

        @JvmStatic
        fun warn(tag: String?, message: String) {
            if (logLevel <= Log.WARN) {
                Log.w(tag, message)
            }
            if (logger != null) {
                sendToLogger("W", tag, message)
            }
        }

        @JvmStatic
        fun writeElement(writer: nl.adaptivity.xmlutil.A_2, element: Al.h_2) {
            val namespaceURI = element.getNamespaceURI()
            val localName = element.getLocalName()
            // The start call comes before the attributes and the children come after them, so
            // attributes are written before any child content and writer.I closes the element
            // last.
            nl.adaptivity.xmlutil.B_2.b(writer, namespaceURI, localName, element.getPrefix())
            for (item in element.getAttributes_3()) {
                val attribute = item as Al.a_2
                val attributeNamespace = attribute.getNamespaceURI()
                // Attributes without a local name fall back to their full name.
                val attributeName = attribute.getLocalName() ?: attribute.getName()
                writer.C1(attributeNamespace, attributeName, attribute.getPrefix(), attribute.getValue())
            }
            val children = element.l()
            for (i in 0 until children.getLength()) {
                serializeNode(children.d(i), writer)
            }
            writer.I(namespaceURI, localName)
        }

        @JvmStatic
        fun serializeNode(node: Al.j_2, writer: nl.adaptivity.xmlutil.A_2) {
            // The codes follow W3C DOM nodeType values: 1 element, 2 attribute, 3 text, 4 CDATA
            // section, 7 processing instruction and 8 comment; any other node, such as a document,
            // throws.
            when (node.getNodeType().toInt()) {
                1 -> writeElement(writer, node as Al.h_2)
                2 -> {
                    val attribute = node as Al.a_2
                    val localName = attribute.getLocalName()
                    writer.C1(
                        attribute.getNamespaceURI(),
                        localName ?: attribute.getName(),
                        attribute.getPrefix(),
                        attribute.getValue()
                    )
                }
                4 -> writer.o1((node as Al.b).getTextContent()!!)
                3 -> writer.E((node as Al.m).getTextContent()!!)
                8 -> writer.t0((node as Al.c_2).getTextContent()!!)
                7 -> {
                    val instruction = node as Al.l_2
                    val textContent = instruction.getTextContent()
                    // Written as the target, a space and the data; null data leaves only the
                    // target and a trailing space.
                    writer.y0("${instruction.getTarget()} ${textContent ?: ""}")
                }
                else -> throw IllegalArgumentException("Can not serialize node: $node")
            }
        }

        // Lower-cases ASCII letters only, returning the same instance when nothing changes.
        @JvmStatic
        fun toLowerCaseAscii(s: String): String {
            // The scan copies nothing until it finds the first A to Z letter; characters before it
            // are already lower case. From there, flipping bit 0x20 maps each A to Z letter to a
            // to z. For example, "abC-D" is copied at index 2 and becomes "abc-d", while non-ASCII
            // letters such as Ä stay unchanged.
            val length = s.length
            var i = 0
            while (i < length) {
                val ch = s[i]
                if (ch in 'A'..'Z') {
                    val chars = s.toCharArray()
                    while (i < length) {
                        val c = chars[i]
                        if (c in 'A'..'Z') {
                            chars[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(chars)
                }
                i++
            }
            return s
        }
    }
}
