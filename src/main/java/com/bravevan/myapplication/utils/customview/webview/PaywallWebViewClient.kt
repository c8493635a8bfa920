/*
 * Web client that loadEmbed installs for a single embed. It hides the element with id
 * toprailSubscribeButton once the page becomes visible and again when it finishes loading. Three
 * seconds after the page finishes, it reports the view's measured height for every type except
 * Twitter. It also decides where clicked links go: subscription links on one host raise
 * OpenPaywall on the bus, redirects stay in the view, and other links open in a Custom Tab.
 */
package com.bravevan.myapplication.utils.customview.webview

import affiliate.TrackerSettings
import android.content.ActivityNotFoundException
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.bravevan.domain.model.newStory.ContentBlock
import com.bravevan.model.EmbedType
import notifications.NotificationEvent
import notifications.NotificationsBus

class PaywallWebViewClient(
    private val affiliateInfo: TrackerSettings,
    private val embed: ContentBlock.Embed,
    private val heightListener: (Int) -> Unit,
    private val webView: AdvanceWebView,
    private val notificationsBus: NotificationsBus,
) : WebViewClient() {

override fun onPageCommitVisible(view: WebView?, url: String?) {
    super.onPageCommitVisible(view, url)

    // The script first looks up the element, so a page without that button is left unchanged.
    view?.evaluateJavascript("(function() {\n    var btn = document.getElementById('toprailSubscribeButton');\n    if (btn) {\n        btn.style.display = 'none';\n    }\n})();", null)
}

override fun onPageFinished(view: WebView, url: String?) {
    super.onPageFinished(view, url)
    view.evaluateJavascript("(function() {\n    var btn = document.getElementById('toprailSubscribeButton');\n    if (btn) {\n        btn.style.display = 'none';\n    }\n})();", null)

    // Twitter heights come through the page's changeHeight bridge instead, so only other types use
    // the measured height.
    if (embed.type != EmbedType.TWITTER) {
        view.postDelayed({ heightListener(view.measuredHeight) }, 3000)
    }
}

override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
    super.onReceivedSslError(view, handler, error)
}

/**
 * A null URL makes the let yield null, and != false then returns false, so the view loads the page
 * itself. The same happens for any URL without either subscription word, and for a subscription
 * URL without the host.
 */
override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
    Log.d("viewModelScope", "shouldOverrideUrlLoading ${url}")
    // Subscription links on the paywall host open the in-app paywall.
    if (url?.let {
            !(it.contains("subscribe") ||
            it.contains("digitalsubscription"))
        } != false) {
        return false
    } else if (url?.let { it.contains("citynews.example") } == true) {
        Log.d("viewModelScope", "openInAppPaywall")
        notificationsBus.send(NotificationEvent.OpenPaywall)
        return true
    } else {
        return false
    }
}

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.d("viewModelScope", "shouldOverrideUrlLoading ${webView.url}")
        val url = request?.url?.toString()
        // ?: false counts a null URL as a subscription link, but the host check below also fails
        // for null, so it falls through to the redirect handling.
        val isNotSubscriptionLink = url?.let {
            !(it.contains("subscribe") ||
            it.contains("digitalsubscription"))
        } ?: false

        if (!isNotSubscriptionLink) {
            if (url?.let { it.contains("citynews.example") } == true) {
                Log.d("viewModelScope", "openInAppPaywall")
                notificationsBus.send(NotificationEvent.OpenPaywall)
                return true
            }
        }

        // Redirects are loaded in this same view; any other navigation is handed to a Custom Tab.
        if (request?.isRedirect == true) {
            url?.let {
                if (view != null) {
                    view.loadUrl(it)
                }
            }
        } else {
            val customTabsIntent = CustomTabsIntent.Builder().build()

            try {
                request?.url?.toString()?.let {
                    customTabsIntent.launchUrl(webView.context, Uri.parse(it))
                    // The custom tab shows the link, so the web view stays on its page
                    return true
                }
            } catch (e: ActivityNotFoundException) {
            }
        }

        // Reached for redirects, for a null request and for a failed tab launch.
        return false

    }

}
