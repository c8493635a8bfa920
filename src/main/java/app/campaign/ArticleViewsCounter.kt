/*
 * Handles the read of a device's minArticleViews counter. It writes 0 when the value is absent and
 * otherwise writes the stored value plus one. Once the write succeeds, the written number goes to
 * ArticleViewsHandler on the main thread.
 */
package app.campaign

import app.logging.AppLog
import app.messaging.DatabaseRef
import app.messaging.DbSnapshot
import app.tasks.TaskThreads

class ArticleViewsCounter(
    @JvmField val starter: ArticleViewsStarter,
    @JvmField val minArticleViewsRef: DatabaseRef
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val dataSnapshot = value as DbSnapshot
        AppLog.instance.debug("Got value ${dataSnapshot.value()}")
        if (!dataSnapshot.exists()) {
            val task = minArticleViewsRef.store(0L)
            val handler = ArticleViewsHandler(starter, 0L)
            task.addOnSuccessListener(TaskThreads.MAIN) { handler(it) }
            task.addOnFailureListener { }
        } else {
            // The stored value must be a Long; a stored 4 writes and reports 5.
            val newCount = (dataSnapshot.value() as Long) + 1L
            val task = minArticleViewsRef.store(newCount)
            val handler = ArticleViewsHandler(starter, newCount)
            task.addOnSuccessListener(TaskThreads.MAIN) { handler(it) }
            task.addOnFailureListener { }
        }
        return Unit
    }
}
