/*
 * Every created thread is named exactly namePrefix, with no suffix, and gets the given daemon
 * flag.
 */
package app.concurrent

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val namePrefix: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        return Thread(r, namePrefix).apply { this.isDaemon = daemon }
    }
}
