/*
 * Fills an AdManagerAdRequest.Builder with custom key-value targeting for one request, based on ad
 * size, page type, device class and an optional page view id. deviceType is fixed at construction.
 * addTargetingParams derives a team slug, a slot position and a fold label, and adds them next to
 * fixed values. The builder passed in is changed in place and nothing is returned, so the request
 * must be built after this call.
 */
package app.ads.nimbus

import activity.AppActivity
import adsize.AdSize
import app.ads2.AdHelper
import android.text.TextUtils
import com.bravevan.domain.ads.google.AdPositionData
import com.bravevan.domain.model.analytics.PageType
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import config.AppConfig
import device.DeviceUtils
import tracking.TrackerSettings

class AdTargetingBuilder(
    appActivity: AppActivity,
    appConfig: AppConfig,
    val adUnitConfig: AdHelper,
    trackerSettings: TrackerSettings
) {
    /**
     * Worked out once when the builder is created, so a later change in tablet detection does not
     * reach this field.
     */
    val deviceType: String = if (DeviceUtils.isTablet()) {
        "tablet"
    } else {
        "mobile"
    }

    fun addTargetingParams(
        adSize: AdSize,
        pageType: PageType,
        pageViewId: String?,
        targetingContainer: AdManagerAdRequest.Builder
    ) {
        val rawSlugTeam = "teamapp.dp"

        // The ad unit path is assembled here but not used for the targeting below
        val adUnitBuilder = StringBuilder("/NETWORK_CODE/").append(adUnitConfig.toSlug("mi")).append("/android")
        // Rechecks the device only when deviceType is empty. Both branches give a non-empty
        // literal, so the result is always "tablet" or "mobile".
        var resolvedDeviceType = deviceType
        if (resolvedDeviceType.length <= 0) {
            val isTablet = DeviceUtils.isTablet()
            resolvedDeviceType = "mobile"
            val fallbackDeviceType = if (isTablet) {
                "tablet"
            } else {
                "mobile"
            }
            if (!TextUtils.isEmpty(fallbackDeviceType)) {
                resolvedDeviceType = fallbackDeviceType
            }
        }
        val adUnit = adUnitBuilder.append(resolvedDeviceType).append(".")
            .append(adUnitConfig.toSlug(rawSlugTeam)).append("V2.")
            .append(adUnitConfig.toSlug("newsapp.example")).append("/").toString()

        // Keeps the text before the first dot, so "teamapp.dp" becomes "teamapp". A slug with no
        // dot is used whole, and an empty one stays empty.
        var slugTeam = rawSlugTeam
        if (!TextUtils.isEmpty(rawSlugTeam)) {
            if (rawSlugTeam.contains(".")) {
                slugTeam = rawSlugTeam.substring(0, rawSlugTeam.indexOf("."))
            }
        } else {
            slugTeam = ""
        }

        // TOP_RAIL maps to the rail position. IN_FEED on an article page maps to the in-content
        // position, and every other case maps to the in-feed centre position.
        val adSlotInfo =
            when {
                adSize == AdSize.TOP_RAIL -> AdPositionData.TOP_RAIL_BELOW
                adSize == AdSize.IN_FEED -> {
                    if (pageType === PageType.APP_ARTICLE) {
                        AdPositionData.ARTICLE_IN_CONTENT_CENTER
                    } else {
                        AdPositionData.IN_FEED_CENTER
                    }
                }
                else -> AdPositionData.IN_FEED_CENTER
            }

        // Phone and tablet differ only for TOP_RAIL: a phone gives "@x65", which the table below
        // turns into "atf", and a tablet gives "@x66", which becomes "btf". Every other size gives
        // "@x76", so "btf".
        val rawPlatform = if (!DeviceUtils.isTablet())
            if (adSize == AdSize.TOP_RAIL) "@x65"
            else "@x76"
        else
            if (adSize == AdSize.TOP_RAIL) "@x66"
            else "@x76"

        // Some slot codes count as below the fold, the rest as above it
        val platform =
            when (rawPlatform) {
                "@x66", "@x67", "@x76", "@x77" -> {
                    "btf"
                }
                else -> {
                    "atf"
                }
            }

        targetingContainer.addCustomTargeting("rg_platform", "app")
        targetingContainer.addCustomTargeting("rg_adslot", adSlotInfo.positionName)
        targetingContainer.addCustomTargeting("rg_atf", adSlotInfo.atfFlag.toString())
        targetingContainer.addCustomTargeting("rg_product", "android-$slugTeam-${pageType.adsMiddle}")
        targetingContainer.addCustomTargeting("rg_pr-pl", "android-$slugTeam-${pageType.adsMiddle}|app")
        targetingContainer.addCustomTargeting("rg_gpid", "examplepub_mi_$platform" + "_app")
        targetingContainer.addCustomTargeting("rg_pagetype", pageType.pageName)
        targetingContainer.addCustomTargeting("rg_pr-pl-as", "$slugTeam|app|${adSlotInfo.positionName}")
        targetingContainer.addCustomTargeting("rg_geo", "disabled")
        targetingContainer.addCustomTargeting("rg_os", "android")
        targetingContainer.addCustomTargeting("rg_app-version", "4.5.2")

        // A null id leaves the "tag" key out of the request.
        if (pageViewId != null) {
            targetingContainer.addCustomTargeting("tag", pageViewId)
        }
    }
}
