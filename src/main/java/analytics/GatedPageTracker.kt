/*
 * Wraps a PageTracker behind tracking consent and forwards only story clicks to it. start() starts
 * the wrapped tracker and sets active only when isTrackingAllowed() returns true. trackStoryClick
 * re-checks that consent plus active before passing the id on. Every other override is empty, so
 * stop(), destroy() and the rest never reach the wrapped tracker, and start() must run with
 * consent before any click is forwarded.
 */
package analytics

import android.app.Activity
import com.bravevan.domain.model.analytics.PageType
import com.bravevan.domain.model.newStory.Story
import consent.ConsentManager
import item.ItemData
import java.util.Date
import reporting.ReportingInfo
import screen.ScreenInfo
import tracking.AnalyticsTracker
import tracking.PageTracker

class GatedPageTracker(
     private val tracker: PageTracker,
     private val consent: ConsentManager,
) : AnalyticsTracker {
     /**
      * Set only in start() under consent and never cleared here. If the first start() is refused,
      * clicks stay blocked until start() is called again with consent.
      */
     private var active = false

     override fun start() {
          // Checks tracking consent, not the analytics consent that AnalyticsInitTracker checks. A
          // second consented start() calls tracker.start() again.
          if (consent.isTrackingAllowed()) {
               active = true
               tracker.start()
          }
     }

     /**
      * Empty: the wrapped tracker is never stopped and active stays true.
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

     override fun trackPageView(screen: ScreenInfo?, pageType: PageType) { }

     override fun trackToggle(paramName: String?, enabled: Boolean) { }

     override fun onActivityStarted(activity: Activity?) { }

     override fun trackLocation(location: String) { }

     override fun trackTitle(title: String?) { }

     override fun onActivityStopped(activity: Activity?) { }

     override fun trackStoryClick(item: Story, screen: ScreenInfo?, featured: Boolean, utmMedium: String, id: String?) {
          // Both checks matter. active shows that the wrapped tracker was started, and the fresh
          // consent check drops clicks after consent is withdrawn, even though the tracker stays
          // started. Only id, which may be null, is passed.
          if (consent.isTrackingAllowed() && active) tracker.trackStoryClick(id)
     }

     override fun trackShare(shareTo: String?, screen: ScreenInfo?) { }

     override fun trackSection(sectionTitle: String?) { }

     override fun trackNotification(message: String?) { }

     override fun onSignOut() { }

     override fun onSignIn() { }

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

     override fun trackSubmit(screen: ScreenInfo?, id: String, title: String?, date: Date?, reportingInfo: ReportingInfo?) { }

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
