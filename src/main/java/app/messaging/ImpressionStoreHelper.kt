/*
 * Holds stateless callbacks that log an impression store read failure, rebuild a W4.z0_2 from a
 * Bundle or do nothing, plus two small hash and string helpers.
 */
package app.messaging

import android.os.Bundle

class ImpressionStoreHelper : Nj.c_2, o3.r_2, Ad.e_2, W4.u_2.a_2, xm.s_2.a_2 {
    override fun accept(t: Any?) {
        F0.q_2.q("Impression store read fail: ${(t as Throwable).message}")
    }

    override fun a(data: Bundle): W4.u_2 {
        F0.q_2.e(data.getInt(W4.W_2.a, -1) == 0)
        // The W4.z0_2.V flag is read only when the W4.z0_2.A flag is true; otherwise the
        // no-argument constructor is used.
        return if (data.getBoolean(W4.z0_2.A, false))
            W4.z0_2(data.getBoolean(W4.z0_2.V, false))
        else W4.z0_2()
    }

    override fun d(it: Ad.j_2) {}

    override fun e(): Array<o3.n_2> = arrayOf<o3.n_2>(R3.a_2())

    override fun invoke(schedule: Any?) {}

    companion object {
        @JvmStatic
        fun combineHash(hash: Int, prime: Int, name: String) = ((hash + name.hashCode()) * prime)

        @JvmStatic
        fun StringBuilder.appendAndBuild(addition: Int, char: Char): String {
            append(addition); append(char)
            return this.toString()
        }
    }
}
