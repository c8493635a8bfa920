/*
 * Starts the article-view count for this device by reading devices/<ANDROID_ID>/minArticleViews.
 * The snapshot goes to ArticleViewsCounter, which receives both this starter and the same
 * reference so that it can write back to that node.
 */
package app.campaign

import android.provider.Settings
import app.core.AppActivity
import app.messaging.FirebaseDb
import app.prefs.ConfigStore
import app.startup.Startable
import app.tasks.TaskThreads

class ArticleViewsStarter(
    @JvmField val activity: AppActivity,
    @JvmField val prefs: ConfigStore
) : Startable {
    override fun start() {
        val ref = FirebaseDb.instance()
            .root()
            .child("devices")
            .child(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
            .child("minArticleViews")

        val task = ref.fetch()
        val counter = ArticleViewsCounter(this, ref)
        task.addOnSuccessListener(TaskThreads.MAIN) { counter(it) }
        task.addOnFailureListener { }
    }
}
