/*
 * Opens the span's URL in a Custom Tab using the clicked view's context instead of the plain
 * URLSpan handling; when no activity can handle the intent, the click is only logged.
 */
package com.bravevan.myapplication.utils.customview.linkify

import android.content.ActivityNotFoundException
import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import logging.Logger

class CustomTabsURLSpan(url: String?) : URLSpan(url) {

    override fun onClick(widget: View) {
        val url: String = getURL()
        val customTabsIntent = CustomTabsIntent.Builder().build()
        try {
            customTabsIntent.launchUrl(widget.context, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            Logger.d("CustomTabsURLSpan", "CustomTabsURLSpan error ${url}" )
        }
    }
}
