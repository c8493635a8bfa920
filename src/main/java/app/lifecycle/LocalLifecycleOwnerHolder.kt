package app.lifecycle

import androidx.compose.runtime.f_2
import androidx.lifecycle.u_2
import composelocal.StaticLocal

/**
 * Holds the lifecycle owner composition local, looked up reflectively from Compose UI's
 * `getLocalLifecycleOwner`.
 *
 * Falls back to a local of its own when the lookup fails, the getter carries [Deprecated]
 * or it does not return a composition local.
 */
object LocalLifecycleOwnerHolder {

    /**
     * Any exception in the lookup, including a missing class or method, is caught by runCatching
     * and leads to the fallback local.
     */
    @JvmField
    val localLifecycleOwner: f_2<u_2> =
        runCatching {
            val classLoader = u_2::class.java.classLoader!!
            val cls = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            val method = cls.getMethod("getLocalLifecycleOwner")
            // A deprecated getter is skipped on purpose, so the fallback is used instead.
            if (method.annotations.none { it is Deprecated }) {
                @Suppress("UNCHECKED_CAST")
                method.invoke(null) as? f_2<u_2>
            } else null
        }
            .getOrNull()
            ?: StaticLocal(LifecycleOwnerFallback(0))
}
