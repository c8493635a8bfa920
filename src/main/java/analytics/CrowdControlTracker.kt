/*
 * Drives a CrowdControl client. start() builds one over HTTPS and fires bcpSend() on the injected
 * coroutine scope. trackLocation, trackSection, onSignIn and trackSubmit each fire the same send
 * again without passing their arguments on, so a call only triggers a send. Every other override
 * is empty. The client sits in one nullable field, so a send requested before start() finds null
 * and does nothing.
 */
package analytics

import android.app.Activity
import app.AppActivity
import com.bravevan.domain.model.analytics.PageType
import com.bravevan.domain.model.newStory.Story
import com.lotame.android.CrowdControl
import config.ConfigStore
import item.ItemData
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.serialization.json.k_2
import reporting.ReportingInfo
import scope.CoroutineScopeHolder
import screen.ScreenInfo
import settings.TrackerSettings
import tracking.AnalyticsTracker
import tracking.ArticleTracker
import tracking.ItemTracker
import tracking.ScreenTracker
import tracking.SurveyTracker

/**
 * settings lacks val, so it is reachable only while the constructor runs and is not kept as a
 * field.
 */
class CrowdControlTracker(
     private val context: AppActivity,
     settings: TrackerSettings,
     private val store: ConfigStore,
     private val scope: CoroutineScopeHolder,
     private val json: k_2,
) : AnalyticsTracker, ScreenTracker, SurveyTracker, ItemTracker, ArticleTracker {
     /**
      * Null until start(). Each start() replaces it with a new client rather than reusing the old
      * one.
      */
     private var crowdControl: CrowdControl? = null

     override fun start() {
          crowdControl = CrowdControl(context, CrowdControl.Protocol.HTTPS)
          // The launched coroutine reads crowdControl when it runs, not when it is launched. A
          // later start() that swaps the client can therefore change which instance performs this
          // send.
          scope.launch { crowdControl?.bcpSend() }
     }

     override fun stop() { }

     override fun flush() { }

     override fun destroy() { }

     override fun trackProperty(key: String?, value: String?) { }

     override fun trackEvent(name: String?, screen: ScreenInfo?) { }

     override fun trackError(error: String?) { }

     override fun getRecentPages(): List<String> = emptyList()

     override fun onAppForeground() { }

     override fun onAppBackground() { }

     override fun trackPageView(screen: ScreenInfo?, pageType: PageType) { }

     override fun trackToggle(paramName: String?, enabled: Boolean) { }

     override fun onActivityStarted(activity: Activity?) { }

     override fun trackLocation(location: String) {
          // location is not used. The call only triggers another send, or does nothing if start()
          // hasn't run.
          scope.launch { crowdControl?.bcpSend() }
     }

     override fun trackTitle(title: String?) { }

     override fun onActivityStopped(activity: Activity?) { }

     override fun trackStoryClick(item: Story, screen: ScreenInfo?, featured: Boolean, utmMedium: String, id: String?) { }

     override fun trackShare(shareTo: String?, screen: ScreenInfo?) { }

     override fun trackSection(sectionTitle: String?) {
          // sectionTitle is dropped; only the send happens.
          scope.launch { crowdControl?.bcpSend() }
     }

     override fun trackNotification(message: String?) { }

     override fun onSignOut() { }

     override fun onSignIn() {
          // Sign-in triggers a send, while onSignOut does nothing.
          scope.launch { crowdControl?.bcpSend() }
     }

     override fun trackVote(screen: ScreenInfo?, id: String, title: String?, vote: Boolean, date: Date?) { }

     override fun trackScreen(screenName: String) { }

     override fun trackSave(title: String?, screen: ScreenInfo?) { }

     override fun getCustomParams(screen: ScreenInfo?): Map<String, Any> = emptyMap()

     override fun trackComment(screen: ScreenInfo?, id: String, comment: String?, date: Date?) { }

     override fun onReset() { }

     override fun onLowMemory() { }

     override fun trackSurveyStart(surveyId: String, date: Date?, reportingId: String, reportingInfo: ReportingInfo?) { }

     override fun trackSubscription(state: String?) { }

     override fun trackSurveyComplete(surveyId: String, date: Date?, reportingId: String, reportingInfo: ReportingInfo?) { }

     override fun trackSubmit(screen: ScreenInfo?, id: String, title: String?, date: Date?, reportingInfo: ReportingInfo?) {
          // None of screen, id, title, date or reportingInfo reach the client; a submit only
          // prompts a send.
          scope.launch { crowdControl?.bcpSend() }
     }

     override fun trackFav(title: String?, screen: ScreenInfo?) { }

     override fun trackUnfav(title: String?, screen: ScreenInfo?) { }

     override fun trackView(screen: ScreenInfo?) { }

     override fun clearData() { }

     override fun trackRefresh(screen: ScreenInfo?, date: Date?) { }

     override fun trackImpression(screen: ScreenInfo?) { }

     override fun trackSurveyExit(surveyId: String, date: Date?, reportingId: String, reportingInfo: ReportingInfo?) { }

     override fun trackLogin(state: String?, title: String?) { }

     override fun trackSurveyAnswer(surveyId: String?, questionId: String?, answerId: String, questionText: String?, date: Date?, type: String?, reportingInfo: ReportingInfo?) { }

     override fun onActivityPaused(activity: Activity?) { }

     override fun trackItem(data: ItemData) { }

     override fun trackOpen(screen: ScreenInfo?) { }

     override fun trackClose(screen: ScreenInfo?) { }

     override fun trackScroll(screen: ScreenInfo?) { }

     override fun trackClick(screen: ScreenInfo?) { }

     override fun trackSectionView(sectionName: String, screen: ScreenInfo?, title: String?, pageType: PageType) { }

}
