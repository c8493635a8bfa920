/*
 * Supplies a RecyclerView with story items, mixing app-built story views, banner-loaded ad views
 * and Nativo ad slots. g must run first: it stores the list and registers this adapter with the
 * Nativo SDK for the section URL, and later creation, binding and click handling read that stored
 * list. Each item's itemType gives a view type, which indexes the FeedTypes entries to pick a
 * holder factory or the Nativo holder. Binding either fills a feed holder, also loading an ad for
 * ad holders, or hands the position to Nativo.
 */
package app.feeds

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.q_2
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ads.nimbus.NimbusBannerLoader

import com.bravevan.domain.ads.nimbus.AdPosition
import com.bravevan.domain.model.analytics.PageType
import com.bravevan.domain.model.newStory.StoryItem
import com.bravevan.myapplication.ui.articles.feeds.adapter.FeedTypes

import coroutines.launch

import diff.FeedDiffCallback

import holders.AdItemViewHolder
import holders.FeedItemViewHolder

import app.ads.actions.NativeAdType
import app.ads.actions.StandardDisplayAdType
import app.ads.actions.VideoAdType

import net.nativo.sdk.NativoSDK
import net.nativo.sdk.NtvAdData
import net.nativo.sdk.NtvSectionAdapter
import net.nativo.sdk.injectable.NtvInjectable
import net.nativo.sdk.injectable.NtvInjectableType
import net.nativo.sdk.utils.NativoViewHolder

import tracking.Analytics

class FeedsAdapter(
    private val analytics: Analytics,
    private val sectionUrl: String,
    private val onItemAction: (StoryItem) -> Unit,
    private val adProvider: NimbusBannerLoader,
    private val scope: q_2
) : ListAdapter<StoryItem, RecyclerView.ViewHolder>(FeedDiffCallback()),
    NtvSectionAdapter {

    /**
     * Entries are kept as an array so a view type number can index them directly; the array is
     * built once, on first use.
     */
    private val feedTypes by lazy {
        FeedTypes.entries.toTypedArray()
    }
    private lateinit var recyclerView: RecyclerView

    // Called with the list the adapter is attached to; sets up the Nativo section for it
    override fun g(recyclerView: RecyclerView) {
        // Kept for holder factories, Nativo placement and starting activities; any later method
        // that reads it throws if this has not run.
        this.recyclerView = recyclerView
        LayoutInflater.from(recyclerView.context)
        recyclerView.recycledViewPool.b(2131558691)

        // Registers this adapter as the callback receiver for ads in sectionUrl, so the did and
        // needs methods below are called for it.
        NativoSDK.initSectionWithAdapter(
            this,
            sectionUrl,
            recyclerView.context
        )

        NativoSDK.enablePlaceholderMode(true)
        NativoSDK.registerClassForNativeAd(NativeAdType::class.java)
        NativoSDK.registerClassForStandardDisplayAd(StandardDisplayAdType::class.java)
        NativoSDK.registerClassForVideoAd(VideoAdType::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so it must be a valid index; for example, 0 picks
        // the first FeedTypes entry.
        val feedType = feedTypes[viewType]
        if (feedType == FeedTypes.NATIVO) {
            return NativoViewHolder(parent.context)
        }
        val factory = feedType.factory
        val viewHolder = if (factory != null) {
            val view = LayoutInflater.from(parent.context).inflate(feedType.layout, parent, false)
            factory.create(
                analytics,
                recyclerView,
                sectionUrl,
                view,
                onItemAction
            )
        } else {
            null
        }
        // A type with no factory yields null here and fails with NullPointerException.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FeedItemViewHolder -> {
                val item = getItem(position)!!
                holder.bind(item)

                // Ad holders are first bound like story items, then their ad view is filled
                // asynchronously in scope; adView must be a ViewGroup or the cast throws.
                if (holder is AdItemViewHolder) {
                    scope.launch {
                        adProvider.showAdManagerView(
                            item.adView as ViewGroup,
                            item.adSize,
                            AdPosition.infeed_center_300x250,
                            PageType.APP_HOME,
                            null,
                            null
                        )
                    }
                }
            }

            else -> {
                // Any holder that is not a feed holder, such as the Nativo one, is handed to the
                // SDK to place an ad at this position.
                NativoSDK.placeAdInView(
                    holder.itemView,
                    recyclerView,
                    sectionUrl,
                    position
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null itemType fails with NullPointerException instead of falling back to a default
        // type.
        return getItem(position).itemType?.let { FeedViewTypes.viewTypeOf(it) }!!
    }

    /**
     * These three SDK notifications are ignored.
     */
    override fun didAssignAdToLocation(
        position: Int,
        adData: NtvAdData,
        inSection: String,
        container: ViewGroup
    ) = Unit

    override fun didReceiveAd(
        didReceiveAd: Boolean,
        inSection: String
    ) = Unit

    override fun didPlaceAdInView(
        view: View,
        adData: NtvAdData,
        injectable: NtvInjectable,
        position: Int,
        inSection: String,
        container: ViewGroup
    ) = Unit

    override fun needsDisplayClickOutURL(
        url: String,
        inSection: String,
        container: ViewGroup
    ) {
        // Click-outs open the URL through an ACTION_VIEW intent started from the list's context.
        recyclerView.context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
    }

    override fun needsDisplayLandingPage(
        landingPageIntent: Intent,
        inSection: String,
        container: ViewGroup
    ) {
        recyclerView.context.startActivity(landingPageIntent)
    }

    override fun didFailAd(
        inSection: String,
        position: Int?,
        adView: View?,
        viewController: ViewGroup?,
        error: Throwable?
    ) {
        // Only failures tied to a position are reported, passing 1 as the second argument; for
        // example, a failure at position 4 reports (4, 1).
        position?.let { AdFailures.report(it, 1) }
    }

    override fun <T : NtvInjectable> registerInjectableClassForTemplateType(
        injectableType: NtvInjectableType,
        templateType: Int?,
        format: String?
    ): Class<T>? {
        // Returning null leaves template types without a custom injectable class.
        return null
    }
}
