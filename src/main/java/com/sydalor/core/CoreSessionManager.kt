/*
 * Keeps the visitor cookie for the ad domain in step with the device advertising id, and records
 * the resulting consent flag under "ntvconsent". managePrivacyConsentCookie decides consent and
 * writes the cookie. clearCookiesIfNeeded wipes storage when needsClearCookies was raised, or when
 * stored consent is "true" but the cookie no longer matches the id. The delegate and the flag are
 * backed by atomics through the delegate operators in StatelyUtil. Cookie read failures yield null
 * and are reported only when CoreErrorReporting.reportedErrors lacks an equal error.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean
import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.util.date.GMTDate
import java.util.concurrent.atomic.AtomicReference

object CoreSessionManager {
    var delegate: CoreSessionDelegate? by AtomicReference<CoreSessionDelegate?>(null)
    private val cookieStorage = CoreCookieStorage()
    /**
     * Reset to false before clearing, so one request causes one clear attempt even if clearCookies
     * then fails.
     */
    var needsClearCookies by AtomicBoolean(false)
    private val advertiserIdentifierManager = AdvertiserIdentifierManager()
    private const val DOMAIN = "https://ads.example"

    private suspend fun setAdvertiserIdCookie(value: String) {
        Log.log("Setting Advertiser Id: $value")
        val cookie = Cookie(
            name = "visitor",
            value = value,
            encoding = CookieEncoding.RAW,
            // expires one year (365 days) from now
            expires = GMTDate(GMTDate().timestamp + 31536000000L),
        )
        cookieStorage.addCookie(Url(DOMAIN), cookie)
    }

    /**
     * Returns the value of the first cookie with this name stored for DOMAIN, or null when none
     * matches or storage throws.
     */
    suspend fun getValueForCookie(name: String): String? {
        return try {
            cookieStorage.get(Url(DOMAIN))
                .firstOrNull { it.name == name }?.value
        } catch (e: Throwable) {
            val error = CoreCompositeError(
                e,
                "Failed to get cookie $name",
            )
            if (!CoreErrorReporting.reportedErrors.contains(error)) {
                CoreErrorReporting.report(error)
            }
            null
        }
    }

    private suspend fun clearCookies() {
        try {
            cookieStorage.clear()
        } catch (e: Throwable) {
            CoreErrorReporting.report(
                CoreCompositeError(
                    e,
                    "Failed to clear cookies",
                ),
            )
            Log.log("Failed to clear cookies")
        }
    }

    suspend fun clearCookiesIfNeeded() {
        if (needsClearCookies) {
            needsClearCookies = false
            // The plain clear branch skips the consent and id comparison entirely.
            clearCookies()
        } else {
            val availableCookie = getValueForCookie("visitor")
            // advertising id, unless ad tracking is limited
            val context = CoreUtil.context
            val info = if (context != null) AdvertisingIdClient.getAdvertisingIdInfo(context) else null
            // Missing context, missing info or limited tracking all give null, so with consent
            // "true" any existing cookie differs and storage is cleared, while an absent cookie
            // equals null and nothing happens.
            val advertiserId = if (info != null && !info.isLimitAdTrackingEnabled) info.id else null
            val storedConsent = CoreUtil.getString("ntvconsent")
            // Consent was given and the visitor cookie no longer matches the current advertising id.
            if (storedConsent == "true" && availableCookie != advertiserId) clearCookies()
        }
    }

    suspend fun managePrivacyConsentCookie() {
        try {
            val visitorCookie = getValueForCookie("visitor")
            // A cookie equal to this fixed value forces consent to "false" and leaves the cookie
            // untouched, before any advertising id lookup.
            if (visitorCookie == "000000") {
                CoreUtil.putString(
                    "ntvconsent",
                    "false",
                )
                return
            }

            // advertising id, unless ad tracking is limited
            val context = CoreUtil.context
            val info = if (context != null) AdvertisingIdClient.getAdvertisingIdInfo(context) else null
            // A null id falls back to the fixed string below, so one check covers both a missing
            // id and a real id equal to it.
            val advertisingId =
                (if (info != null && !info.isLimitAdTrackingEnabled) info.id else null)
                    ?: "00000000-0000-0000-0000-000000000000"
            val noAdvertisingId =
                advertisingId == "00000000-0000-0000-0000-000000000000"
            if (noAdvertisingId) {
                // no usable advertising id
                CoreUtil.putString(
                    "ntvconsent",
                    "false",
                )
                return
            }

            // Consent is stored before the cookie is written, so if setAdvertiserIdCookie throws,
            // "true" stays stored and the catch only reports the error.
            CoreUtil.putString("ntvconsent", "true")

            // Skips rewriting the cookie, and refreshing its one-year expiry, when it already
            // holds this id.
            if (advertisingId == visitorCookie) return

            setAdvertiserIdCookie(advertisingId)
        } catch (e: Throwable) {
            val error = CoreCompositeError(
                e,
                "Failed to managePrivacyConsentCookie",
            )
            if (!CoreErrorReporting.reportedErrors.contains(error)) {
                CoreErrorReporting.report(error)
            }
        }
    }
}
