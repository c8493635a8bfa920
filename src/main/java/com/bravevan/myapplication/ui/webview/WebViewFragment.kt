/*
 * Shows a web page in an embedded WebView with a progress bar and back and forward menu actions.
 * onCreate turns the URL argument into the address to load, and onViewCreated configures the
 * WebView and loads that address once the binding exists. LinkWebViewClient shows and hides the
 * progress bar as pages load and runs a script that hides the element with id
 * toprailSubscribeButton. It also routes links: subscription links for one host become an
 * OpenSubscription event on the notifications bus, mailto links become a send intent, tel links
 * open the dialer, and all other links load in the WebView. The binding exists only between
 * onCreateView and onDestroyView, so every view access goes through the nullable binding.
 */
package com.bravevan.myapplication.ui.webview

import affiliate.AffiliateInfo
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import com.bravevan.myapplication.R
import app.ui.binding.WebProgressBaseBinding
import navigation.NavControllerHelper
import notifications.NotificationEvent
import notifications.NotificationsBus
import webview.BaseWebViewFragment
import webview.WebViewFragmentArgs
import webview.WebViewViewModel
import java.util.regex.Pattern
import javax.inject.Inject

@AndroidEntryPoint
class WebViewFragment : BaseWebViewFragment() {
    private var _binding: WebProgressBaseBinding? = null
    private val binding get() = _binding
    // Injected when the fragment attaches, before any page of its WebView loads
    @Inject
    lateinit var affiliateInfo: AffiliateInfo
    @Inject
    lateinit var notificationsBus: NotificationsBus
    private var webViewUrl: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val args = requireArguments()
        // Values in the arguments bundle are resolved with the class loader of the generated args
        // class.
        args.classLoader = WebViewFragmentArgs::class.java.classLoader
        // A missing key or null value leaves webViewUrl null, so onViewCreated loads nothing.
        val newsUrl = if (args.containsKey("webviewUrl")) args.getString("webviewUrl") else null
        if (newsUrl != null) {
            // One trailing slash is dropped before the query is appended, so a value ending in
            // news/ becomes news?inapp=true.
            webViewUrl = (if (newsUrl.endsWith('/')) newsUrl.dropLast(1) else newsUrl)
                .plus("?inapp=true")
        }
    }

    private val viewModelProvider by viewModels<WebViewViewModel>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_web_navigation_action, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = WebProgressBaseBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    // The view tree and its WebView go with the view; the fragment may outlive it on the back stack
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_back -> {
                // Back steps through the WebView's own history first; only at its start does it
                // leave this screen through the navigation controller.
                if (binding?.webView?.canGoBack() == true) {
                    binding?.webView?.goBack()
                } else {
                    NavControllerHelper.findNavController(this).navigateUp()
                }
                // Returning true marks the item as handled so it is not passed on.
                true
            }

            R.id.menu_item_forward -> {
                binding?.webView?.goForward()
                true
            }

            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // The double-bang throws if the binding or its WebView is null; onViewCreated runs after
        // onCreateView has set the binding.
        with(binding?.webView?.settings!!) {
            javaScriptEnabled = true // Enable JavaScript
            setGeolocationEnabled(true)
            setSupportZoom(true)
            domStorageEnabled = true // Enable DOM storage
            loadsImagesAutomatically = true
            blockNetworkImage = false
        }

        binding?.webView?.isVerticalScrollBarEnabled = false
        binding?.webView?.isHorizontalFadingEdgeEnabled = false

        binding?.webView?.webViewClient = LinkWebViewClient()
        binding?.webView?.webChromeClient = WebChromeClient()
        webViewUrl?.let { binding?.webView?.loadUrl(it) }
    }

    private inner class LinkWebViewClient : WebViewClient() {

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?,
        ) {
            super.onPageStarted(view, url, favicon)
            // The progress bar is shown at each page start and hidden at commit or finish,
            // whichever comes first.
            binding?.progressBar?.isVisible = true
        }

        override fun onPageFinished(
            view: WebView,
            url: String,
        ) {
            super.onPageFinished(view, url)

            binding?.progressBar?.isVisible = false
            // Throws if injection has not yet filled affiliateInfo.
            if (!::affiliateInfo.isInitialized) throw UninitializedPropertyAccessException("affiliateInfo")
            val functionString = "(function() {\n" +
                "    var btn = document.getElementById('toprailSubscribeButton');\n" +
                "    if (btn) {\n" +
                "        btn.style.display = 'none';\n" +
                "    }\n" +
                "})();"
            // Runs after every page that finishes loading, including pages reached inside the
            // WebView; it hides the button only if the page has one.
            view.evaluateJavascript(functionString, null)
        }

        override fun onPageCommitVisible(
            view: WebView,
            url: String,
        ) {
            super.onPageCommitVisible(view, url)
            binding?.progressBar?.isVisible = false
            if (!::affiliateInfo.isInitialized) throw UninitializedPropertyAccessException("affiliateInfo")
            val functionString = "(function() {\n" +
                "    var btn = document.getElementById('toprailSubscribeButton');\n" +
                "    if (btn) {\n" +
                "        btn.style.display = 'none';\n" +
                "    }\n" +
                "})();"
            // The same script also runs here, so the button can be hidden before all of the page's
            // resources finish loading.
            view.evaluateJavascript(functionString, null)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean {
            // Both tests match the substring anywhere in the URL, including the query.
            if (url.contains("subscribe") || url.contains("digitalsubscription")) {
                if (!::affiliateInfo.isInitialized) throw UninitializedPropertyAccessException("affiliateInfo")
                // Subscription links on other hosts fall through to the checks below and, unless
                // mailto or tel, load in the WebView.
                if (url.contains("localnews.example")) {
                    if (!::affiliateInfo.isInitialized) throw UninitializedPropertyAccessException("affiliateInfo")
                    notificationsBus.publish(NotificationEvent.OpenSubscription)
                    // Returning true stops the WebView from loading the link.
                    return true
                }
            }

            // Creates the view model if it doesn't exist yet
            viewModelProvider
            val context = requireContext()
            if (url.startsWith("mailto:")) {
                // substring(7) drops the mailto: prefix; each colon in the rest is percent-encoded
                // as %3A before MailTo.parse.
                val address = Pattern.compile(":").matcher(url.substring(7)).replaceAll("%3A")
                val mailTo = MailTo.parse("mailto:" + address)
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                    .putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                    .putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    .putExtra(Intent.EXTRA_TEXT, mailTo.body)
                // startActivity throws ActivityNotFoundException if no app can handle the intent.
                context.startActivity(intent)
                // The send intent handles the mailto URL; the WebView does not load it.
                return true
            }
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                return true
            }
            // False lets the WebView load the URL itself.
            return false
        }
    }
}
