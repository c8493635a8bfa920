/*
 * Produces banner views in one of two ways. When shouldDisplayAd is true, nimbusAd builds the
 * view. Otherwise a PubMaticBannerView is created, given an Ad Manager request builder and
 * listeners, started if it has a descriptor and a DEFAULT load state, and passed to AdViewAttacher
 * with a sizing task. showAdManagerView is a separate path that asks nimbusAd to fill an existing
 * Ad Manager view.
 */
package app.ads.nimbus

import adload.state.BannerLoadState
import adsize.AdSize
import app.ads2.AdHelper
import android.view.View
import android.view.ViewGroup
import banner.BannerEventListener
import banner.BannerHolder
import banner.BannerRequestListener
import banner.BidEventListener
import banner.PubMaticBannerView
import com.bravevan.domain.ads.nimbus.AdPosition
import com.bravevan.domain.model.analytics.PageType
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pubmatic.sdk.common.d_2
import com.pubmatic.sdk.common.log.POBLog
import com.pubmatic.sdk.common.models.POBDeviceInfo
import dfp.AdManagerRequestBuilder
import java.util.Locale
import nimbusad.NimbusAd
import views.AdViewAttacher

class NimbusBannerLoader(
    val nimbusAd: NimbusAd,
    val bannerHolder: BannerHolder
) {

    suspend fun showAdManagerView(
        adContainer: View,
        adSize: AdSize,
        adPosition: AdPosition,
        pageType: PageType,
        cmsId: String?,
        nid: String?
    ) {
        // The cast throws ClassCastException if the container is any other kind of View.
        val adManagerAdView = adContainer as AdManagerAdView
        nimbusAd.fetchBanner(adManagerAdView, adSize, adPosition, pageType, cmsId, nid)
    }

    fun buildBannerView(
        shouldDisplayAd: Boolean,
        adSize: AdSize,
        adPosition: AdPosition,
        pageType: PageType,
        nid: String?,
        cmsId: String?,
        analyticsDeeplink: String?
    ): ViewGroup {
        return if (shouldDisplayAd) {
            nimbusAd.createView(adSize, adPosition)
        } else {
            val bannerView = PubMaticBannerView(this.bannerHolder.context)
            val urls = bannerView.urls as AdHelper
            // A null nid appends nothing, leaving only the fixed ad unit path.
            val adUnitCode = "/NETWORK_CODE/mi/androidmobile.teamapp.dpV2.newsapp.example" + (nid ?: "")
            val slotIdBuilder = StringBuilder()
            val slotPrefix = "mi".uppercase(Locale.ROOT)
            slotIdBuilder.append(slotPrefix)
            slotIdBuilder.append("_")
            slotIdBuilder.append("com.example.android.teamapp")
            slotIdBuilder.append("_")
            slotIdBuilder.append(adSize.width)
            slotIdBuilder.append("x")
            slotIdBuilder.append(adSize.height)
            // For an ad size of 320 by 50, this gives "MI_com.example.android.teamapp_320x50".
            val slotId = slotIdBuilder.toString()
            val adManagerRequestBuilder = AdManagerRequestBuilder(
                bannerView.context,
                adUnitCode,
                adSize
            )

            // The request listener is attached to the builder before loadAd receives it, along
            // with the banner view and the page details.
            adManagerRequestBuilder.listener =
                BannerRequestListener(
                    bannerView,
                    adSize,
                    pageType,
                    cmsId,
                    analyticsDeeplink
                )
            bannerView.loadAd(slotId, adManagerRequestBuilder)
            bannerView.setListener(BannerEventListener(bannerView))
            bannerView.setBidEventListener(BidEventListener(bannerView))
            if (bannerView.adDescriptor != null) {
                val loadState = bannerView.loadState
                // Only a banner still in DEFAULT moves to LOADING and starts loading. Any other
                // state is logged and left alone, so a repeated call does not start a second load.
                if (loadState.equals(BannerLoadState.DEFAULT)) {
                    bannerView.loadState = BannerLoadState.LOADING
                    val deviceInfo: POBDeviceInfo? = d_2.a
                    bannerView.requestPending = false
                    bannerView.startLoad()
                } else {
                    POBLog.error("POBBannerView", "Skipping loadAd() as ad is already in %s state", loadState.name)
                }
            } else {
                POBLog.error(
                    "POBBannerView",
                    "Unable to process loadAd() please ensure banner is initialized with valid ad tag details and ad sizes."
                )
            }

            // Queues an AdRunnable of the sizing kind, whose run gives the view centred layout
            // params built from its creative size. The view is returned at once, without waiting
            // for that task.
            AdViewAttacher.attach(bannerView, AdRunnable(bannerView, this, bannerView))
            bannerView
        }
    }
}
