/*
 * Builds framework SQLite open helpers from a configuration and also acts as schedule and run
 * callbacks, with op choosing which delegate and schedule types invoke expects.
 */
package app.messaging

import android.content.Context
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

class SqliteHelperFactory(@JvmField val delegate: Any?, @JvmField val op: Int) :
    Nj.a_2, s4.c_2.c_3, Q2.l_2.a_2, xm.s_2.a_2 {
    /**
     * eventTime is dropped and op is set to 5, so invoke takes its else branch with the payload.
     */
    constructor(eventTime: X4.b.a_2, payload: Bi.e_2) : this(payload, 5)

    override fun a(configuration: s4.c_2.b): s4.c_2 {
        val context = delegate as Context
        val name = configuration.b
        val callback = configuration.c

        // Null and empty names both end in IllegalArgumentException; only a named database gets a
        // helper.
        if (name != null && name.isNotEmpty()) {
            return FrameworkSQLiteOpenHelper(context, name, callback, true, true)
        } else {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
    }

    override fun invoke(schedule: Any?) {
        when (op) {
            3 -> (schedule as N2.s_2.b).x(delegate as P2.b)
            4 -> (schedule as W4.G_2).k((delegate as W4.B_2).e)
            else -> (schedule as X4.b).i(delegate as Bi.e_2)
        }
    }

    override fun run() {
        (delegate as Gf.B_2).j = true
    }
}
