/*
 * Sends the app's analytics events to Firebase Analytics. Each public log method builds a Bundle
 * of parameters and passes it to logEvent, which stores a readable copy in a bounded in-memory
 * list, writes it to Logcat and forwards it to Firebase. initialize must run first because it
 * assigns firebaseAnalytics, which every logger reads. Most events carry platform "app" and the
 * subscription parameters from putSubscriptionStatus, which are derived from SubscriptionStatus
 * and the user id in ConfigStore. Alert and survey methods go through logAlertEvent, which uses
 * the trigger type as the event name.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import com.bravevan.domain.model.analytics.PageType
import com.bravevan.domain.model.newStory.StoryItem
import com.google.firebase.analytics.FirebaseAnalytics

import consent.ConsentManager
import app.async.Context2
import dates.dayOf
import flags.FeatureFlags
import notifications.NotificationPermission
import push.ItemData
import settings.TrackerSettings
import storage.ConfigStore
import subscription.SubscriptionStatus
import survey.ReportingInfo
import tracking.AnalyticsTracker

import java.util.Date
import java.util.Locale

/**
 * The injected state objects are queried on every event, so subscription, permission and user id
 * values reflect the moment of each call rather than construction time.
 */
class FirebaseAnalyticsTracker(
    val application: Application, consentManager: ConsentManager,
    val appConfig: TrackerSettings,
    val userSession: ConfigStore,
    val subscriptionState: SubscriptionStatus,
    val permissionState: NotificationPermission,
) : AnalyticsTracker {

    /**
     * Assigned only in initialize; any log call made before that throws
     * UninitializedPropertyAccessException when this property is read.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The order matters here: the field is assigned before logEvent is called, because logEvent
     * receives the field's value as an argument.
     */
    override fun initialize() {
        val analytics = FirebaseAnalytics.getInstance(application)
        firebaseAnalytics = analytics

        // Log initial system state
        analytics.setUserId(userSession.getUserId())
        logEvent(firebaseAnalytics, "notifications", Bundle().apply {
            putString("platform", "app")
            // The status is always either "authorized" or "denied", so it is never empty and is
            // always added.
            putIfNotEmpty("status", if (permissionState.isGranted()) "authorized" else "denied")
            putSubscriptionStatus()
        })
    }

    /**
     * Returns an empty map for every context, null included, so this tracker contributes no extra
     * parameters.
     */
    override fun getEventParameters(context: Context2?): Map<String, Any> = emptyMap()

    /**
     * Shared by the top stories, search and puzzles loggers. A null pageType leaves out page_type,
     * and product is stored under its key with a null value, since putString keeps null values.
     */
    fun logPageView(pageType: PageType?, screenName: String?) {
        logEvent(firebaseAnalytics, "screen_view", Bundle().apply {
            putIfNotEmpty("page_type", pageType?.pageName)
            putString("product", buildAdsProductName(pageType?.adsMiddle))
            putIfNotEmpty("screen_name", screenName)
            putIfNotEmpty("utm_source", "app")
            putString("platform", "app")
            putSubscriptionStatus()
        })
    }

    /**
     * Lowercasing with Locale.ROOT gives the same result on any device locale, so "Sports" becomes
     * "sports". sub_status is written here and again by putSubscriptionStatus; a Bundle keeps one
     * value per key, and both writes supply the same value.
     */
    override fun logSectionScreenView(
        sectionName: String,
        context: Context2?,
        screenName: String?,
        pageType: PageType,
    ) {
        logEvent(firebaseAnalytics, "screen_view", Bundle().apply {
            putIfNotEmpty("page_type", pageType.pageName)
            putString("product", buildAdsProductName(pageType.adsMiddle))
            putIfNotEmpty("screen_name", screenName)
            putIfNotEmpty("section_name", sectionName.lowercase(Locale.ROOT))
            putString("platform", "app")
            putIfNotEmpty("sub_status", getSubscriptionStatus().first)
            putIfNotEmpty("utm_source", "app")
            putSubscriptionStatus()
        })
    }

    /**
     * The context is not read. The event is a plain page view with the fixed screen name
     * "top_stories".
     */
    override fun logTopStoriesView(context: Context2?, pageType: PageType) {
        logPageView(pageType, "top_stories")
    }

    /**
     * Neither the context nor the timestamp affects the event, so every search view sends the same
     * page type and screen name.
     */
    override fun logSearchScreenView(context: Context2?, timeStamp: Date?) {
        logPageView(
            pageType = PageType.APP_SEARCH,
            screenName = "search"
        )
    }

    /**
     * The caller's screen name is passed through unchanged and is truncated to 100 characters by
     * putIfNotEmpty.
     */
    override fun logPuzzlesScreenView(screenName: String) {
        logPageView(PageType.APP_PUZZLES, screenName)
    }

    /**
     * Wall and article views differ only in page_type. Product is always built from APP_ARTICLE's
     * adsMiddle, whichever page type is chosen.
     */
    override fun logArticleScreenView(
        item: StoryItem,
        context: Context2?,
        isWall: Boolean,
        utmMedium: String,
        referrer: String?,
    ) {
        logEvent(firebaseAnalytics, "screen_view", Bundle().apply {
            val pageType = if (isWall) PageType.APP_WALL else PageType.APP_ARTICLE
            putIfNotEmpty("headline", item.headline)
            putIfNotEmpty("author", item.author)
            putIfNotEmpty("entry_id", item.id)
            putString("page_type", pageType.pageName.lowercase())
            putString("product", buildAdsProductName(PageType.APP_ARTICLE.adsMiddle))
            // The "article" default applies only when screenName is null. An empty screenName
            // passes the elvis and is then dropped by putIfNotEmpty.
            putIfNotEmpty("screen_name", item.screenName ?: "article")
            putString("platform", "app")
            // Unlike the helper, putString adds sub_status without truncation. The helper writes
            // the same key again at the end of the bundle.
            putString("sub_status", getSubscriptionStatus().first)
            if (subscriptionState.isUserStatusEnabled()) {
                putString("user_subscription_status", getSubscriptionStatus().second)
            }
            putIfNotEmpty("utm_source", "app")
            val categories = item.productCategories
            // If categories is null, the key is omitted. If the object exists but its categories
            // text is null, "undefined" is sent.
            val productCategories = categories?.let { it.categories ?: "undefined" }
            putIfNotEmpty("product_categories", productCategories)

            // Up to ten persona names with a positive score, highest score first
            val buyerPersonas = categories?.buyerPersonas
                ?.filter { (it.score ?: 0.0) > 0.0 }
                ?.sortedByDescending { it.score }
                ?.take(10)
                ?.mapNotNull { it.name }
                ?.let { if (it.isEmpty()) "undefined" else it.joinToString(";") }
            // Example: scores A 0.5, B null, C 0.9, D 0 keep A and C, sort them to C, A and give
            // "C;A". If no persona has a positive score, "undefined" is sent. A null list omits
            // the key. The joined text is cut to 100 characters.
            putIfNotEmpty("buyer_personas", buyerPersonas)

            // The IAB persona list follows exactly the same filter, order, limit and fallback
            // rules as the list above.
            val iabBuyerPersonas = categories?.iabBuyerPersonas
                ?.filter { (it.score ?: 0.0) > 0.0 }
                ?.sortedByDescending { it.score }
                ?.take(10)
                ?.mapNotNull { it.name }
                ?.let { if (it.isEmpty()) "undefined" else it.joinToString(";") }
            putIfNotEmpty("iab_buyer_personas", iabBuyerPersonas)
        })
    }

    /**
     * The feature flag is checked on every call. When it is off, nothing is logged, and the debug
     * list stays unchanged as well.
     */
    override fun logAdInsertion(adType: String?, location: String) {
        if (FeatureFlags.getInstance().isEnabled("enableFirebaseAdInsertionAnalytics")) {
            logEvent(firebaseAnalytics, "ad_insertion", Bundle().apply {
                putString("platform", "app")
                putIfNotEmpty("ad_type", adType)
                putIfNotEmpty("ad_location", location)
                putSubscriptionStatus()
            })
        }
    }

    /**
     * The ad wrappers fix the ad type and differ only in how they choose the location.
     */
    override fun logTabblaAdInsertion(location: String) {
        logAdInsertion("Tabbla", location)
    }

    override fun logTabblaAdShown(location: String?) {
        // A null location becomes "", which putIfNotEmpty then leaves out, so ad_location is
        // absent.
        logAdInsertion("Tabbla", location ?: "")
    }

    override fun logArticleTabblaAdInsertion() {
        logAdInsertion("Tabbla", "article")
    }

    /**
     * Alert index, open and delete events carry only platform and subscription parameters.
     */
    override fun logAlertIndexView() {
        logEvent(firebaseAnalytics, "alert_index", Bundle().apply {
            putString("platform", "app")
            putSubscriptionStatus()
        })
    }

    override fun logAlertOpened() {
        logEvent(firebaseAnalytics, "alert_open", Bundle().apply {
            putString("platform", "app")
            putSubscriptionStatus()
        })
    }

    /**
     * Only id reaches the event, as version_type. The day is derived from the session start time
     * through dayOf.
     */
    override fun logAlertViewed(
        context: Context2?,
        id: String,
        actionId: String?,
        triggerTime: Date?,
        notificationOpen: ReportingInfo?,
    ) {
        // action is null here, and putString still adds the "action" key with a null value.
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = id,
            stepTaken = ON_VIEWED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = null
        )
    }

    /**
     * Sends exactly the same parameters as logBlockingAlertDismissed, so the two cannot be told
     * apart in the data.
     */
    override fun logAlertDismissed(context: Context2?) {
        logAlertEvent(
            triggerType = BLOCKING,
            versionType = null,
            stepTaken = null,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = ON_DISMISSED
        )
    }

    override fun logAlertDeleted() {
        logEvent(firebaseAnalytics, "alert_delete", Bundle().apply {
            putString("platform", "app")
            putSubscriptionStatus()
        })
    }

    /**
     * source is stored through putString, so a null source is kept as a null value and a long one
     * is not truncated.
     */
    override fun logAlertAdded(source: String?) {
        logEvent(firebaseAnalytics, "alert_add", Bundle().apply {
            putString("platform", "app")
            putString("source", source)
            putSubscriptionStatus()
        })
    }

    /**
     * The blocking CTA uses action "ctaTapped", while logCtaTapped sends step "cta-tapped". The
     * two spellings stay distinct in reports.
     */
    override fun logAlertCtaTapped(context: Context2?) {
        logAlertEvent(
            triggerType = BLOCKING,
            versionType = null,
            stepTaken = null,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = ON_CTA_TAPPED
        )
    }

    override fun logCtaTapped(
        context: Context2?,
        id: String,
        actionId: String?,
        triggerTime: Date?,
    ) {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = id,
            stepTaken = CTA_TAPPED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = null
        )
    }

    override fun logBlockingAlertDismissed(context: Context2?) {
        logAlertEvent(
            triggerType = BLOCKING,
            versionType = null,
            stepTaken = null,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = ON_DISMISSED
        )
    }

    /**
     * Only id is reported. The item, completion flag and trigger time do not affect the event.
     */
    override fun logNonblockingAlertDismissed(
        context: Context2?,
        id: String,
        item: String?,
        isComplete: Boolean,
        triggerTime: Date?,
    ) {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = id,
            stepTaken = ON_DISMISSED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = null
        )
    }

    /**
     * The blocking view is recorded as an action, whereas nonblocking views are recorded as
     * step_taken.
     */
    override fun logBlockingAlertViewed(activity: Activity?) {
        logAlertEvent(
            triggerType = BLOCKING,
            versionType = null,
            stepTaken = null,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = ON_VIEWED
        )
    }

    /**
     * survey_id comes from reportingInfo's id, not from the surveyId argument. reportingId becomes
     * version_type.
     */
    override fun logSurveyViewed(
        surveyId: String,
        date: Date?,
        reportingId: String,
        reportingInfo: ReportingInfo?,
    ) {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = reportingId,
            stepTaken = ON_SURVEY_VIEWED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = reportingInfo,
            questionId = null,
            surveyAnswerId = null,
            action = null
        )
    }

    /**
     * Question and answer ids are added as question_id and survey_answer_id1. The answer text is
     * not included in the event.
     */
    override fun logSurveyAnswered(
        surveyId: String?,
        questionId: String?,
        answerId: String,
        answerText: String?,
        date: Date?,
        reportingId: String?,
        reportingInfo: ReportingInfo?,
    ) {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = reportingId,
            stepTaken = ON_SURVEY_ANSWERED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = reportingInfo,
            questionId = questionId,
            surveyAnswerId = answerId,
            action = null
        )
    }

    override fun logSurveyConcluded(
        surveyId: String,
        date: Date?,
        reportingId: String,
        reportingInfo: ReportingInfo?,
    ) {
        // Concluded and dismissed survey events follow the viewed shape and differ only in their
        // step value.
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = reportingId,
            stepTaken = ON_SURVEY_CONCLUDED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = reportingInfo,
            questionId = null,
            surveyAnswerId = null,
            action = null
        )
    }

    override fun logSurveyDismissed(
        surveyId: String,
        date: Date?,
        reportingId: String,
        reportingInfo: ReportingInfo?,
    ) {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = reportingId,
            stepTaken = ON_SURVEY_DISMISSED,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = reportingInfo,
            questionId = null,
            surveyAnswerId = null,
            action = null
        )
    }

    /**
     * Each push field is left out when null or empty and truncated to 100 characters otherwise.
     */
    override fun logPushOpened(data: ItemData) {
        logEvent(firebaseAnalytics, "open_push", Bundle().apply {
            putString("platform", "app")
            putIfNotEmpty("push_msg_id", data.messageId)
            putIfNotEmpty("title", data.title)
            putIfNotEmpty("body", data.body)
            putIfNotEmpty("image", data.image)
            putIfNotEmpty("url", data.url)
            putSubscriptionStatus()
        })
    }

    /**
     * Logged under the event name "blocking", the same name that blocking alerts use. Type "GIFT"
     * gives action "login-gift", and an unknown type gives "login-other". No subscription
     * parameters are added.
     */
    override fun logLoginAction(type: String?, context: Context2?) {
        logEvent(firebaseAnalytics, "blocking", Bundle().apply {
            putString("platform", "app")
            putString("action", "login-${getFlowName(type)}")
        })
    }

    override fun logCreateAccountStarted(type: String?, context: Context2?) {
        logLoginEvent(type, "create_account_started")
    }

    /**
     * The completion event is logged before the user id is refreshed, so it goes out ahead of the
     * new id being set.
     */
    override fun logCreateAccountComplete(type: String?, context: Context2?) {
        logLoginEvent(type, "create_account_complete")
        firebaseAnalytics.setUserId(userSession.getUserId())
    }

    /**
     * The three checkout events share the name "checkout" and are told apart only by action.
     */
    override fun logCheckoutStarted(context: Context2?) {
        logEvent(firebaseAnalytics, "checkout", Bundle().apply {
            putString("platform", "app")
            putString("action", "started")
            putSubscriptionStatus()
        })
    }

    override fun logCheckoutAbandoned(context: Context2?) {
        logEvent(firebaseAnalytics, "checkout", Bundle().apply {
            putString("platform", "app")
            putString("action", "abandoned")
            putSubscriptionStatus()
        })
    }

    override fun logCheckoutCompleted(context: Context2?) {
        logEvent(firebaseAnalytics, "checkout", Bundle().apply {
            putString("platform", "app")
            putString("action", "completed")
            putSubscriptionStatus()
        })
    }

    /**
     * App interaction events carry no platform or subscription parameters, and a null value is
     * kept as null.
     */
    override fun logHomeFeedTabNavigation(viewName: String?) {
        logEvent(firebaseAnalytics, "app_interaction", Bundle().apply {
            putString("action", "home_feed_tab_navigation")
            putString("value", viewName)
        })
    }

    override fun logHomeFeedPreferenceUpdated(value: String?) {
        logEvent(firebaseAnalytics, "app_interaction", Bundle().apply {
            putString("action", "home_feed_preference_updated")
            putString("value", value)
        })
    }

    override fun logCustomAlertsRecommendation() {
        logAlertEvent(
            triggerType = NONBLOCKING,
            versionType = "custom-alerts-recommendation",
            stepTaken = null,
            day = dayOf(userSession.getStartTime()),
            notificationOpen = null, questionId = null, surveyAnswerId = null, action = null
        )
    }

    /**
     * The channel is sent as action and the content page as method. Both go through putString
     * without truncation.
     */
    override fun logShare(channel: String?, contentPage: String?) {
        logEvent(firebaseAnalytics, "sharebar", Bundle().apply {
            putString("platform", "app")
            putString("action", channel)
            putString("method", contentPage)
            putSubscriptionStatus()
        })
    }

    /**
     * The bookmark events share the name "bookmarks" and differ only in action.
     */
    override fun logBookmarkAdd() {
        logEvent(firebaseAnalytics, "bookmarks", Bundle().apply {
            putString("platform", "app")
            putString("action", "bookmark_add")
            putSubscriptionStatus()
        })
    }

    override fun logBookmarkRemove() {
        logEvent(firebaseAnalytics, "bookmarks", Bundle().apply {
            putString("platform", "app")
            putString("action", "bookmark_remove")
            putSubscriptionStatus()
        })
    }

    override fun logBookmarkViewed() {
        logEvent(firebaseAnalytics, "bookmarks", Bundle().apply {
            putString("platform", "app")
            putString("action", "bookmark_viewed")
            putSubscriptionStatus()
        })
    }

    override fun logBookmarkListView() {
        logEvent(firebaseAnalytics, "bookmarks", Bundle().apply {
            putString("platform", "app")
            putString("action", "bookmark_list_view")
            putSubscriptionStatus()
        })
    }

    /**
     * The article id and context are not sent. Only the scroll direction is recorded.
     */
    override fun logArticleScrollLeft(articleId: String?, context: Context2?) {
        logEvent(firebaseAnalytics, "article_scroll", Bundle().apply {
            putString("platform", "app")
            putString("action", "left")
        })
    }

    override fun logArticleScrollRight(articleId: String?, context: Context2?) {
        logEvent(firebaseAnalytics, "article_scroll", Bundle().apply {
            putString("platform", "app")
            putString("action", "right")
        })
    }

    override fun logHeadlineTapped(size: String?) {
        // Only the exact value "small" selects "headlines_image". Any other size, null included,
        // gives "headlines_text".
        val style = if (size == "small") "headlines_image" else "headlines_text"
        logEvent(firebaseAnalytics, "widget", Bundle().apply {
            putString("platform", "app")
            putString("action", "headline_tapped")
            putString("size", size)
            putString("style", style)
            putSubscriptionStatus()
        })
    }

    override fun logAudioSummaryToggle(id: String?, isPlaying: Boolean) {
        logEvent(firebaseAnalytics, "app_interaction", Bundle().apply {
            // When isPlaying is false the play action is logged, and when it is true the pause
            // action is logged.
            if (!isPlaying) putString("action", "audio_summary_player_play")
            else putString("action", "audio_summary_player_pause")
            putString("value", id)
        })
    }

    //******************* Analytic Helper Functions ***********************//


    fun Bundle.putIfNotEmpty(key: String, value: String?) {
        // Null and "" are skipped. Otherwise the first 100 UTF-16 characters are stored, so a
        // 130-character headline keeps its first 100.
        if (!value.isNullOrEmpty()) this.putString(key, value.take(100))
    }

    /**
     * Null or empty input gives null. Otherwise the value is appended to a fixed prefix and the
     * whole string is lowercased with Locale.ROOT, so "News" ends in "news".
     */
    fun buildAdsProductName(adsMiddle: String?): String? {
        return adsMiddle?.takeIf { it.isNotEmpty() }
            ?.let { "android-teamapp.dp-$it".lowercase(Locale.ROOT) }
    }

    private fun Bundle.putSubscriptionStatus() {
        // sub_status is always present, since the first element is never empty.
        // user_subscription_status is added only while isUserStatusEnabled returns true.
        putIfNotEmpty("sub_status", getSubscriptionStatus().first)
        if (subscriptionState.isUserStatusEnabled()) {
            putIfNotEmpty("user_subscription_status", getSubscriptionStatus().second)
        }
    }


    /**
     * First is a short label and second adds the user id. The true branch requires digital access
     * together with not being a direct subscriber, so a direct subscriber with access gets the
     * false pair.
     */
    fun getSubscriptionStatus(): Pair<String, String> =
        when {
            subscriptionState.hasDigitalAccess() && !subscriptionState.isDirectSubscriber() -> Pair(
                TRUE_PIPE_HAS_EXTERNAL_DIGITAL_ACCESS,
                "$TRUE_PIPE${userSession.getUserId()} has external digital access"
            )

            else -> {
                // Result is not used here
                subscriptionState.hasSubscription()
                Pair(
                    FALSE_PIPE_DOES_NOT_HAVE_DIGITAL_ACCESS,
                    "$FALSE_PIPE${userSession.getUserId()} does not have digital access"
                )
            }
        }


    /**
     * Each key/value pair is rendered with a trailing newline. Because the oldest entry is removed
     * once the list reaches 100, the list never holds more than 100 messages.
     */
    fun logEvent(analytics: FirebaseAnalytics, event: String, params: Bundle) {
        // Track the event for testing/debugging
        val logMessage = "Logging event: $event with parameters: ${
            params.keySet().joinToString(prefix = "{", postfix = "}") { key ->
                "$key -> ${params.get(key)}\n"
            }
        }"

        // Add to tracked events list (for debugging and tests), keeping the latest 100
        if (loggedEvents.size == 100) loggedEvents.removeAt(0)
        loggedEvents.add(logMessage)

        // Also log to system log for IDE visibility
        Log.d("FirebaseAnalytics", logMessage)

        // Actually log the event to Firebase Analytics
        analytics.logEvent(event, params)
    }

    /**
     * Track events for debugging and testing
     */
    private val loggedEvents = mutableListOf<String>()

    /**
     * Get the list of logged events for debugging and testing purposes
     */
    override fun getLoggedEvents(): List<String> = loggedEvents

    /**
     * The action is lowercased, so "Create_Account_Started" would be sent as
     * "create_account_started". The flow comes from getFlowName.
     */
    fun logLoginEvent(type: String?, loginAction: String) {
        logEvent(firebaseAnalytics, "login", Bundle().apply {
            putString("platform", "app")
            putString("action_performed", loginAction.lowercase())
            putString("source", "app")
            putString("flow", getFlowName(type))
            putSubscriptionStatus()
        })
    }

    /**
     * triggerType becomes the Firebase event name, "blocking" or "nonblocking". A null action is
     * kept as a null value, and a null day is sent as the text "null" because toString is called
     * on the nullable Int.
     */
    fun logAlertEvent(
        triggerType: String,
        versionType: String?,
        stepTaken: String?,
        day: Int?,
        notificationOpen: ReportingInfo?,
        questionId: String?,
        surveyAnswerId: String?,
        action: String?,
    ) {
        logEvent(firebaseAnalytics, triggerType, Bundle().apply {
            putString("action", action)
            putIfNotEmpty("version_type", versionType)
            putIfNotEmpty("step_taken", stepTaken)
            putString("day", day.toString().lowercase())
            putIfNotEmpty("survey_id", notificationOpen?.id)
            putIfNotEmpty("question_id", questionId)
            putIfNotEmpty("survey_answer_id1", surveyAnswerId)
            putString("platform", "app")
            putSubscriptionStatus()
        })
    }

    /**
     * The lifecycle callbacks and destroy have empty bodies, since this tracker holds no
     * per-activity state to start or release.
     */
    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun destroy() {
    }

    /**
     * Maps a login flow type to the value reported as "flow".
     */
    fun getFlowName(term: String?): String {
        // Matching is exact and case-sensitive: "bookmark" in lowercase, or null, yields "other".
        // "subscriptions_post" maps to itself, and "Subscription" maps to "subscriptions".
        return when (term) {
            BOOKMARK -> "bookmarks"
            SUBS -> SUBS_POST
            GIFT -> "gift"
            SUBSCRIPTION -> "subscriptions"
            ALERTS -> "alerts"
            else -> "other" // Handle unsupported flows gracefully
        }
    }

    companion object {
        /**
         * These two full labels become sub_status values. The pipe prefixes below start the longer
         * user_subscription_status text.
         */
        private const val TRUE_PIPE_HAS_EXTERNAL_DIGITAL_ACCESS =
            "true||has external digital access"
        private const val FALSE_PIPE_DOES_NOT_HAVE_DIGITAL_ACCESS =
            "false||does not have digital access"

        private const val TRUE_PIPE = "true||"
        private const val FALSE_PIPE = "false||"
        private const val BOOKMARK = "BOOKMARK"
        private const val ALERTS = "ALERTS"
        private const val GIFT = "GIFT"
        private const val SUBS = "subscriptions_post"
        private const val SUBS_POST = SUBS
        private const val SUBSCRIPTION = "Subscription"
        /**
         * Used as Firebase event names by logAlertEvent rather than as parameter values.
         */
        private const val BLOCKING = "blocking"
        private const val NONBLOCKING = "nonblocking"
        private const val ON_VIEWED = "viewed"
        /**
         * Each ON_ name is an alias for the same text as the constant it is assigned from.
         */
        private const val SURVEY_VIEWED = "survey-viewed"
        private const val ON_SURVEY_VIEWED = SURVEY_VIEWED
        private const val SURVEY_ANSWERED = "survey-answered"
        private const val ON_SURVEY_ANSWERED = SURVEY_ANSWERED
        private const val SURVEY_CONCLUDED = "survey-concluded"
        private const val ON_SURVEY_CONCLUDED = SURVEY_CONCLUDED
        private const val SURVEY_DISMISSED = "survey-dismissed"
        private const val ON_SURVEY_DISMISSED = SURVEY_DISMISSED
        /**
         * ON_CTA_TAPPED is sent as action on blocking events, while CTA_TAPPED is sent as
         * step_taken on nonblocking ones.
         */
        private const val ON_CTA_TAPPED = "ctaTapped"
        private const val CTA_TAPPED = "cta-tapped"
        private const val ON_DISMISSED = "dismissed"
    }
}
