/*
 * Gates a global analytics SDK behind analytics consent. start() marks the tracker active and
 * points AnalyticsContextHolder at the application context. On first use only, it also writes
 * publisherId and pageTechnology into AnalyticsManager's config and calls initialize(). Five
 * callbacks forward events (trackPageView, trackStoryClick, trackScreen, trackRefresh and
 * trackSectionView), and every other override is empty. Each of the five re-checks consent and the
 * active flag, so a consented start() must run first or events are dropped.
 */
package analytics

import android.app.Activity
import app.AppActivity
import appcontext.AnalyticsContextHolder
import com.bravevan.domain.model.analytics.PageType
import com.bravevan.domain.model.newStory.Story
import consent.ConsentManager
import events.EventTracker
import item.ItemData
import java.util.Date
import measurement.AnalyticsManager
import pagetech.PageTechnology
import reporting.ReportingInfo
import screen.ScreenInfo
import tracking.AnalyticsTracker

class AnalyticsInitTracker(
     private val context: AppActivity,
     private val consent: ConsentManager,
) : AnalyticsTracker {
     /**
      * True only after start() has run while analytics consent was granted. Nothing in this class
      * resets it, so it also blocks events that arrive before start().
      */
     private var active = false

     override fun start() {
          if (consent.isAnalyticsAllowed()) {
               active = true
               // Checks that 4, the page technology written to the config below, is listed in
               // PageTechnology.VALUES. If it isn't, start() throws before the context holder or
               // config is touched, with active already set to true.
               if (4 !in PageTechnology.VALUES) {
                    throw IllegalArgumentException("Page technology value should be greater than 100")
               }
               // Set on every consented start(), even when the config below is already filled. It
               // receives the application context, not the activity itself.
               AnalyticsContextHolder.context = context.applicationContext
               // Configure only once
               if (AnalyticsManager.config().publisherId != null) {
                    // A non-null publisherId means the config was already filled, so a repeated
                    // start() skips reconfiguring and does not call initialize() again.
                    return
               }
               val config = AnalyticsManager.config()
               config.publisherId = "YOUR_PUBLISHER_ID"
               // Both fields are written before initialize(), so these assignments must stay ahead
               // of that call.
               AnalyticsManager.config().pageTechnology = 4
               AnalyticsManager.initialize()
               return
          }
     }

     /**
      * Empty, so active stays true after stop() and the gated callbacks keep logging while consent
      * holds.
      */
     override fun stop() { }

     override fun flush() { }

     override fun destroy() { }

     override fun trackProperty(key: String?, value: String?) { }

     override fun trackEvent(name: String?, screen: ScreenInfo?) { }

     override fun trackError(error: String?) { }

     override fun getRecentPages(): List<String> = emptyList()

     override fun onAppForeground() { }

     override fun onAppBackground() { }

     override fun trackPageView(screen: ScreenInfo?, pageType: PageType) {
          // Logs the fixed name "top_stories" whatever screen and pageType are.
          if (consent.isAnalyticsAllowed() && active) EventTracker.logScreen(AnalyticsManager.instance, "top_stories")
     }

     override fun trackToggle(paramName: String?, enabled: Boolean) { }

     override fun onActivityStarted(activity: Activity?) { }

     override fun trackLocation(location: String) { }

     override fun trackTitle(title: String?) { }

     override fun onActivityStopped(activity: Activity?) { }

     override fun trackStoryClick(item: Story, screen: ScreenInfo?, featured: Boolean, utmMedium: String, id: String?) {
          // Forwards only id, which may be null; item, screen, featured and utmMedium are not
          // sent.
          if (consent.isAnalyticsAllowed() && active) AnalyticsManager.instance.logStoryClick(id)
     }

     override fun trackShare(shareTo: String?, screen: ScreenInfo?) { }

     override fun trackSection(sectionTitle: String?) { }

     override fun trackNotification(message: String?) { }

     override fun onSignOut() { }

     override fun onSignIn() { }

     override fun trackVote(screen: ScreenInfo?, id: String, title: String?, vote: Boolean, date: Date?) { }

     override fun trackScreen(screenName: String) {
          // screenName is ignored; every call logs "puzzles".
          if (consent.isAnalyticsAllowed() && active) EventTracker.logScreen(AnalyticsManager.instance, "puzzles")
     }

     override fun trackSave(title: String?, screen: ScreenInfo?) { }

     override fun getCustomParams(screen: ScreenInfo?): Map<String, Any> = emptyMap()

     override fun trackComment(screen: ScreenInfo?, id: String, comment: String?, date: Date?) { }

     override fun onReset() { }

     override fun onLowMemory() { }

     override fun trackSurveyStart(surveyId: String, date: Date?, reportingId: String, reportingInfo: ReportingInfo?) { }

     override fun trackSubscription(state: String?) { }

     override fun trackSurveyComplete(surveyId: String, date: Date?, reportingId: String, reportingInfo: ReportingInfo?) { }

     override fun trackSubmit(screen: ScreenInfo?, id: String, title: String?, date: Date?, reportingInfo: ReportingInfo?) { }

     override fun trackFav(title: String?, screen: ScreenInfo?) { }

     override fun trackUnfav(title: String?, screen: ScreenInfo?) { }

     override fun trackView(screen: ScreenInfo?) { }

     override fun clearData() { }

     override fun trackRefresh(screen: ScreenInfo?, date: Date?) {
          // Logs "search" on every refresh; screen and date are not used.
          if (consent.isAnalyticsAllowed() && active) EventTracker.logScreen(AnalyticsManager.instance, "search")
     }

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

     override fun trackSectionView(sectionName: String, screen: ScreenInfo?, title: String?, pageType: PageType) {
          // The only forwarding callback that logs a caller-supplied value. sectionName goes
          // straight to logScreen, while screen, title and pageType are dropped.
          if (consent.isAnalyticsAllowed() && active) EventTracker.logScreen(AnalyticsManager.instance, sectionName)
     }

}
