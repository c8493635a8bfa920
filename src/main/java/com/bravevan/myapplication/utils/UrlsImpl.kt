/*
 * Builds the advert, analytics, geo, PubMatic and Nativo URLs and identifiers from values read
 * once from AffiliateInfo at construction. Each method concatenates those cached values, shared
 * constants and AdvertUtils fragments in a fixed order. The only shared state is these read-only
 * fields, so any method may be called at any time and in any order.
 */
package com.bravevan.myapplication.utils

import android.content.Context
import android.net.Uri
import com.bravevan.domain.ads.google.AdvertUtils
import com.bravevan.domain.affiliateinfo.AffiliateInfo
import com.bravevan.model.PubMaticInfo
import com.bravevan.utils.Urls
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject

class UrlsImpl @Inject constructor(
    @ApplicationContext val context: Context,
    private val advertUtils: AdvertUtils,
    private val inputSanitizer: InputSanitizer,
    affiliateInfo: AffiliateInfo
) : Urls {
    private val adNetworkId = affiliateInfo.adNetworkId
    private val affiliate = affiliateInfo.affiliateName
    private val affiliateAbbreviation = affiliateInfo.affiliateAbr
    private val appName = affiliateInfo.adAppName
    /**
     * Reads the same affiliateAbr value as affiliateAbbreviation, but the advert name appends it
     * without sanitizing.
     */
    private val marketAbbreviation = affiliateInfo.affiliateAbr

    private val omnitureAppName = affiliateInfo.adOmnitureAppName
    private val pubmaticProfileId = affiliateInfo.pubmaticProfileId
    private val applicationId = "com.mlive.android.pistons"

    /**
     * Builds the ad unit path and name. With adNetworkId "N", abbreviation "ab", appName "news",
     * affiliate "site" and an unchanged sanitizer, the path is "/N/ab/android" + device tag +
     * ".newsV2.site/".
     */
    override fun composeRegularAdvertWithSizeUrl(deviceType: String?): Urls.AdiPublisherAdViewRequest {
        val urlBuilder = StringBuilder()
            .append("/")
            .append(adNetworkId)
            .append("/")
            .append(sanitizeInput(affiliateAbbreviation))
            .append("/")
            .append(ANDROID_PLATFORM_NAME)
            .append(advertUtils.createDeviceTag(deviceType))
            .append(DOT)
            .append(sanitizeInput(appName))
            .append(V2_DOT)
            .append(sanitizeInput(affiliate))
            .append("/")

        // The name ends with an underscore. With "ab" it is "advance_ab_".
        val advertNameBuilder = StringBuilder()
            .append(MARKET_PREFIX)
            .append(UNDERSCORE)
            .append(marketAbbreviation)
            .append(UNDERSCORE)

        val advertUrl = urlBuilder.toString()
        val advertName = advertNameBuilder.toString()
        return Urls.AdiPublisherAdViewRequest(adNetworkId, advertUrl, appName, advertName)
    }

    /**
     * Joins the OAS prefix, site page, affiliate, encoded section, OAS RN part, device-dependent
     * position and crowd-control suffix in exactly this order.
     */
    override fun composeRegularAdvertWithPositionUrl(
        isSmartPhone: Boolean,
        deviceType: String?,
        currentSection: String,
        crowdControlUrl: String?
    ): String = StringBuilder()
        .append(
            advertUtils.createOAS(affiliate)
        )
        .append(
            advertUtils.createOASSitePage(
                deviceType,
                omnitureAppName,
                affiliate
            )
        )
        .append(affiliate)
        .append("/")
        .append(
            replaceAndEncode(currentSection)
        )
        .append("/")
        .append(
            advertUtils.createOASRN()
        )
        .append(
            advertUtils.getAdPosition(
                isSmartPhone
            )
        )
        .append(crowdControlUrl)
        .toString()

    /**
     * Applied only to the abbreviation, appName and affiliate in the ad unit path.
     */
    private fun sanitizeInput(input: String): String = inputSanitizer.sanitizeInput(input)

    /**
     * Uses the same OAS prefix and site page as the position URL, but puts a fixed "Splash/"
     * segment where affiliate and section would go, and ends with the splash position.
     */
    override fun composeSplashAdUrl(
        isSmartPhone: Boolean,
        deviceType: String?
    ): String = StringBuilder()
        .append(
            advertUtils.createOAS(affiliate)
        )
        .append(
            advertUtils.createOASSitePage(
                deviceType,
                omnitureAppName,
                affiliate
            )
        )
        .append(SPLASH)
        .append(
            advertUtils.createOASRN()
        )
        .append(
            advertUtils.getSplashPosition(
                isSmartPhone
            )
        )
        .toString()

    override fun composeAnalyticsBaseUrl(deviceType: String) = StringBuilder()
        .append(HTTP_PREFIX)
        .append(omnitureAppName)
        .append(DOT)
        .append(deviceType)
        .append(DOT)
        .append(affiliate)
        .toString()

    override fun composeAnalyticsArticleUrl(
        deviceType: String,
        articleUrl: String?
    ): String {
        // A null articleUrl contributes the literal "/null" path. The whole URL is lowercased with
        // the default locale.
        val path = if (articleUrl != null) Uri.parse(articleUrl).path else NULL_STRING
        return StringBuilder()
            .append(composeAnalyticsBaseUrl(deviceType))
            .append(path)
            .toString()
            .lowercase(Locale.getDefault())
    }

    override fun composeAnalyticsNonArticleUrl(
        deviceType: String,
        nonArticleUrl: String
    ): String = StringBuilder()
        .append(
            composeAnalyticsBaseUrl(
                deviceType
            )
        )
        .append(PATH_SLASH)
        .append(nonArticleUrl)
        .toString()
        .lowercase(Locale.getDefault())

    override fun composeAffiliateType(): String = StringBuilder()
        .append("https://geo.")
        .append(affiliate)
        .toString()

    /**
     * adPath is "/344101295/ab/androidmobile.newsV2.site" followed directly by sectionId, with no
     * separator, and a null sectionId adds nothing. The affiliate values here are not sanitized.
     */
    override fun preptePubMaticInfo(size: String?, sectionId: String?): PubMaticInfo {
        val adPath = StringBuilder()
            .append(PATH_SLASH)
            .append("344101295")
            .append(PATH_SLASH)
            .append(
                affiliateAbbreviation
            )
            .append(PATH_SLASH)
            .append("androidmobile")
            .append(DOT)
            .append(
                appName
            )
            .append(V2_DOT)
            .append(
                affiliate
            )
            .append(sectionId ?: "")
            .toString()

        // The abbreviation is uppercased, e.g. "AB_com.mlive.android.pistons_300x250" for size
        // "300x250".
        val adName = StringBuilder()
            .append(
                affiliateAbbreviation.uppercase(
                    Locale.getDefault()
                )
            )
            .append(UNDERSCORE)
            .append(applicationId)
            .append(UNDERSCORE)
            .append(size)
            .toString()

        return PubMaticInfo(
            adPath,
            pubmaticProfileId,
            adName,
            PUB_ID
        )
    }

    /**
     * Spaces become underscores before percent-encoding, and "/" is kept as an allowed character
     * so nested sections stay separate path segments: "Local News/Sports" becomes
     * "Local_News/Sports".
     */
    private fun replaceAndEncode(currentSection: String): String =
        Uri.encode(currentSection.replace(" ", UNDERSCORE), PATH_SLASH)

    override fun getNativoUrl(sectionId: String): String {
        return HTTP_PREFIX +
                ANDROID_APP +
                DOT +
                appName +
                V5_DOT +
                affiliate + PATH_SLASH +
                affiliateAbbreviation + PATH_SLASH +
                sectionId + PATH_SLASH
    }

    /**
     * These are the fixed pieces joined by every builder above, so changing one alters every URL
     * that uses it.
     */
    companion object {
        private const val ANDROID_APP = "androidapp"
        private const val ANDROID_PLATFORM_NAME = "android"
        private const val DOT = "."
        private const val HTTP_PREFIX = "http://"
        private const val MARKET_PREFIX = "advance"
        private const val NULL_STRING = "/null"
        private const val PATH_SLASH = "/"
        private const val SPLASH = "Splash/"
        private const val UNDERSCORE = "_"
        private const val V2_DOT = "V2."
        private const val V5_DOT = "V5."
        private val PUB_ID = "160025"
    }
}
