package com.bravevan.news.host;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Part of the host: a device's WebView tells its client when a page it was given has loaded
 * (onPageStarted, onPageFinished); Robolectric's WebView only records the page unless asked to report a
 * successful load. This shadow asks it to, for every WebView that has a client.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        performSuccessfulPageLoadClientCallbacks();
    }
}
