/*
 * Implements several callback interfaces on one untyped owner, casting it in each method to the
 * type that method needs. Its credential path turns a failure from the one-tap sign-in into a
 * GET_INTERRUPTED or GET_NO_CREDENTIALS error, which the hidden activity reports.
 */
package app.messaging

import androidx.credentials.playservices.HiddenActivity

class CredentialResultHandler(@JvmField val owner: Any?) :
    Lf.a_2.a_3, J0.k_2, Ad.g_2, xm.s_2.a_2, Ad.f_2, lc.b.a_2 {

    override fun invoke(listener: Any?) {
        (listener as W4.G_2).q((owner as W4.B_2).n)
    }

    override fun a(): Any? {
        (owner as jc.h_2).i.a()

        return null
    }

    override fun c(provider: Lf.b) {
        val holder = owner as Gf.y0_2
        holder.a = provider.get()
    }

    override fun d(value: Double): Double {
        val space = owner as J0.v_2
        return space.n.d(Ek.m.r(value, space.e, space.f))
    }

    override fun i(exception: Exception) {
        val activity = owner as HiddenActivity

        val type = when {
            // The result is interrupted only for an Rc.b whose nested code is in f2.a_2.a; every
            // other exception counts as no credentials.
            exception is Rc.b && f2.a_2.a.contains(exception.a.a) -> {
                "GET_INTERRUPTED"
            }

            else -> {
                "GET_NO_CREDENTIALS"
            }
        }
        activity.a(
            activity.a!!,
            type,
            ("During begin sign in, failure response from one tap: " + exception.message)
        )
    }

    override fun onSuccess(result: Any?) {
        (owner as T6.n_2).invoke(result)
    }
}
