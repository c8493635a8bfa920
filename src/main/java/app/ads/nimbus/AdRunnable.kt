/*
 * Wraps one of two deferred tasks in a single Runnable, chosen by the constructor used: sizing a
 * banner view to its creative, or putting a network request onto a queue. Each constructor sets
 * kind and stores its two objects in source and target. run casts them back by kind, so kind and
 * the stored types must stay in step or the casts fail.
 */
package app.ads.nimbus

import android.view.Gravity
import android.widget.FrameLayout
import banner.PubMaticBannerView
import com.android.volley.Request
import display.DimensionUtils
import network.VolleyQueueHolder

class AdRunnable : Runnable {
    // 0: size the banner to its creative, 1: enqueue a network request
    val kind: Int
    val source: Any
    val target: Any

    constructor(requestQueue: VolleyQueueHolder, request: Request<*>) {
        this.kind = 1
        this.target = requestQueue
        this.source = request
    }

    constructor(adView: PubMaticBannerView, loader: NimbusBannerLoader, adContainer: PubMaticBannerView) {
        this.kind = 0
        this.source = loader
        this.target = adContainer
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val bannerHolder = (this.source as NimbusBannerLoader).bannerHolder
                val adView = this.target as PubMaticBannerView
                val creativeSize = adView.creativeSize
                if (creativeSize != null) {
                    val widthPx = DimensionUtils.toPixels(creativeSize.a)
                    val heightPx = DimensionUtils.toPixels(creativeSize.b)
                    val params = FrameLayout.LayoutParams(widthPx, heightPx)
                    // Centers the banner in its FrameLayout. A null creative size
                    // leaves the existing layout params unchanged.
                    params.gravity = Gravity.CENTER
                    adView.setLayoutParams(params)
                }
                return
            }
            else -> {
                try {
                    (this.target as VolleyQueueHolder).queue.put(this.source as Request<*>)
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag that the catch cleared, so code further up this
                    // thread can still see it. In that case the request is not enqueued.
                    Thread.currentThread().interrupt()
                }
                return
            }
        }
    }
}
