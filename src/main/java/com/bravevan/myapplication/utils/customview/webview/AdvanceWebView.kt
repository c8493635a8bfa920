/*
 * A WebView that renders a single content embed, choosing how to load it from the embed's type
 * and, for types without a dedicated branch, from whether the embed has a URL and what it
 * contains. loadEmbed stores the embed, the bus and the tracker settings, and installs a
 * PaywallWebViewClient that shares the same height listener and bus. For Twitter embeds it loads
 * an empty wrapper page, fetches the widget script on a background scope, then injects the
 * script's text into the wrapper on the main thread. Page script reports heights back through a
 * JavaScript bridge registered as android.
 */
package com.bravevan.myapplication.utils.customview.webview

import affiliate.TrackerSettings
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import com.bravevan.domain.model.newStory.ContentBlock
import com.bravevan.model.EmbedType
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notifications.NotificationsBus
import okhttp3.OkHttpClient
import okhttp3.Request

class AdvanceWebView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : WebView(context!!, attrs, defStyleAttr, defStyleRes) {

    /**
     * The IO dispatcher keeps the blocking OkHttp call in getTwitterWidgetContent off the main
     * thread, and SupervisorJob stops one failed launch from cancelling the scope for later ones.
     */
    val webviewScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Runs for every instance before any embed loads; JavaScript must be on for the injected
     * widget code, the bridge and the hide-button script in PaywallWebViewClient to run.
     */
    init {
        setWebContentsDebuggingEnabled(isDebuggable())
            webChromeClient = WebChromeClient()
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true

            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            isScrollContainer = true

            WebView.setWebContentsDebuggingEnabled(isDebuggable())

            // Returning false leaves the touch unconsumed, so the WebView still scrolls and
            // handles taps as usual.
            setOnTouchListener { _, _ -> false }

    }

    // Remote debugging of the page only in a debuggable build of the app
    private fun isDebuggable(): Boolean =
        (this.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    // A pending fetch ends with the view, so it never scripts a destroyed page
    override fun destroy() {
        webviewScope.cancel()
        super.destroy()
    }

    /**
     * Set by loadEmbed; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var embed : ContentBlock.Embed
    var notificationsBus: NotificationsBus? = null
    var affiliateInfo: TrackerSettings? = null

    /**
     * Blocking GET on the calling thread, so it is only called inside webviewScope; execute throws
     * IOException on network failure, and the result is null when the response has no body.
     */
    @SuppressLint("SetJavaScriptEnabled")

    @Throws(IOException::class)
    private fun getTwitterWidgetContent(): String? {
        val client = OkHttpClient.Builder().build()
        val request: Request = Request.Builder()
            .method("GET", null)
            .url(TWITTER_URL)
            .build()

        return client.newCall(request).execute().body?.string()
    }

    /**
     * The three fields are overwritten on every call, but the client and the content are set up
     * only on the first call for this view, because the tag set below makes every later call
     * return early.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadEmbed(
        embed: ContentBlock.Embed,
        heightListener: (Int) -> Unit,
        notificationsBus: NotificationsBus,
        affiliateInfo: TrackerSettings,
    ) {
        this.embed = embed
        this.notificationsBus = notificationsBus
        this.affiliateInfo = affiliateInfo

        // A non-null tag means the content of this view is already set up
        if (this.tag != null)
            return

        // Any non-null value serves as the marker; false carries no further meaning.
        this.tag = false

        webViewClient =
            PaywallWebViewClient(affiliateInfo, embed, heightListener, this, notificationsBus)

        when (embed.type) {
            EmbedType.TWITTER -> {
                // Calls into a JavaScript bridge arrive on a background thread, so post moves the
                // listener onto the UI thread. Spaces and px are stripped before parsing, so "250
                // px" becomes 250; anything that is not a plain integer afterwards makes toInt
                // throw.
                val js = object {
                    @Keep
                    @SuppressLint("Deprecation")
                    @JavascriptInterface
                    fun changeHeight(height: String) {
                        post {
                            heightListener(height.replace(" ", "").replace("px","").toInt())
                        }
                    }
                }

                // Page script reaches the object as window.android; a bridge added here becomes
                // visible to the page loaded just below.
                addJavascriptInterface(js, "android")

                // Skeleton page with a fixed viewport and an empty div with id wrapper, which is
                // the target of the injection below; ROOT_WEB_URL gives the page that origin.
                loadDataWithBaseURL(
                    ROOT_WEB_URL,
                    "<html><head><meta name='viewport' content='width=device-width,\n                                                  |initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-sc\n                                                  |alable=no'></head><body><div id='wrapper'></div></body></html>",
                    "text/html", "utf-8", null
                )

                webviewScope.launch {
                    val widgetContent = getTwitterWidgetContent()

                    // evaluateJavascript has to run on the UI thread, so the fetched text is
                    // handed back to Main before it is injected.
                    withContext(Dispatchers.Main) {
                        evaluateJavascript(
                            """javascript:(function run() {document.getElementById("wrapper").innerHTML = '$widgetContent'})()""",
                            null
                        )
                    }
                }
            }
            EmbedType.YOUTUBE -> {
                // Every width="N" attribute becomes width="100%", for example width="560" turns
                // into width="100%", so the player fills the view. A null embeddedContent loads
                // nothing.
                embed.embeddedContent?.let {
                    val fullWidthHtml = Pattern.compile("width=\"[0-9]+\"").matcher(it)
                        .replaceAll("width=\"100%\"")
                    loadDataWithBaseURL(
                        "",
                        fullWidthHtml,
                        "text/html", "utf-8", null
                    )
                }
            }
            EmbedType.FACEBOOK -> {
                embed.embeddedContent?.let {
                    loadData(it, "text/html", "utf-8")
                }
            }
            // The protocol-relative script source is given an explicit https scheme, so it loads
            // even though the base URL is null.
            EmbedType.INSTAGRAM -> {
                embed.embeddedContent?.let {
                    loadDataWithBaseURL(
                        null,
                        it.replace("\"//platform.instagram.com/en_US/embeds.js", "\"https://platform.instagram.com/en_US/embeds.js"),
                        "text/html", "utf-8", null
                    )
                }
            }
            // Same width rewrite as YouTube, but with the TikTok site as the base URL.
            EmbedType.TIKTOK -> {
                embed.embeddedContent?.let {
                    val fullWidthHtml = Pattern.compile("width=\"[0-9]+\"").matcher(it)
                        .replaceAll("width=\"100%\"")

                    loadDataWithBaseURL(
                        TIK_TOK_IMAGE_URL,
                        fullWidthHtml,
                        "text/html", "utf-8", null
                    )
                }
            }
            else -> {

                // Three cases are checked in this order: no URL means inline HTML, a URL
                // containing facebook means the SDK template, and any other URL is loaded
                // directly.
                when {
                    embed.url == null -> {
                        val content = embed.html?.replace("\"//assets.documentcloud.org",
                            "\"https://assets.documentcloud.org"
                        )?.replace("\\\"", "\"")
                            ?.replace("http://", "https://")

                        if (content != null) {
                            // Reads the whole style.css asset as UTF-8 and inlines it in a style
                            // tag; use closes the stream, and a missing asset throws IOException.
                            val text = BufferedReader(
                                InputStreamReader(
                                    context.assets.open("style.css"),
                                    Charsets.UTF_8
                                ), DEFAULT_BUFFER_SIZE
                            ).use { it.readText() }

                            loadDataWithBaseURL(
                                LOCAL_URL,
                                """
                                    <html>
                                    <head>
                                        <style>
                                        $text
                                        </style>
                                    </head>
                                        <body>
                                        $content
                                        </body>
                                    </html>
                                """,
                                "text/html", "utf-8", null
                            )
                        }
                    }
                    // The match ignores case, so "FaceBook" counts too. A null URL never reaches
                    // this check, because the first case takes it.
                    embed.url?.let {
                        it.contains("facebook", true)
                    } == true -> {
                        // The URL is HTML-escaped before it replaces %s in data-href, so quotes
                        // and ampersands in it stay inside the attribute.
                        loadDataWithBaseURL(
                            ROOT_WEB_URL,
                            "\n            <html>\n            <body>\n            \n                <div id=\"fb-root\"></div>\n                \n                <script async defer crossorigin=\"anonymous\" src=\"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v11.0\" nonce=\"6K0BUejz\"></script>\n                \n                <div class=\"fb-post\" data-href=\"%s\" data-width=\"500\" data-show-text=\"true\"></div>\n            \n            </body>\n            </html>\n        ".format(TextUtils.htmlEncode(embed.url)),
                            "text/html", "utf-8", null
                        )
                    } else -> {
                        // url cannot be null here, because the first case already took that.
                        loadUrl(embed.url!!)
                    }
                }
            }
        }
    }

    /**
     * Both public constants are used as base URLs; the private two are the Twitter widget fetch
     * address and the TikTok base.
     */
    companion object {
        const val ROOT_WEB_URL = "https://www.newsgroup.example/"
        const val LOCAL_URL = "http://localhost/"
        private const val TWITTER_URL = "https://platform.twitter.com/widgets.js"
        private const val TIK_TOK_IMAGE_URL = "https://www.tiktok.com/"

    }
}
