package com.evrerio.us.ui

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import com.evrerio.us.core.context.popBack
import com.evrerio.us.ui.components.utils.OnBackPressed
import com.evrerio.us.utils.WEB_VIEW

/**
 * A web page inside the app. Links open in the same view; back goes back through the pages
 * visited, then leaves the screen.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ComposableWebView(url: String) {
    val context = LocalContext.current
    // Keeps the view built in factory, so the back handler, which sits outside AndroidView, can
    // reach it.
    val holder = remember { arrayOfNulls<WebView>(1) }
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = WebViewClient()
                loadUrl(url)
                holder[0] = this
            }
        },
        update = { webView ->
            // A new address for the same screen is loaded in place.
            if (webView.tag != url) {
                // The tag is null on the first update, right after factory has already loaded the
                // url, so the page is not loaded twice.
                if (webView.tag != null) webView.loadUrl(url)
                webView.tag = url
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .testTag(WEB_VIEW)
    )
    OnBackPressed {
        val webView = holder[0]
        // Before the view exists, back leaves the screen straight away.
        if (webView != null && webView.canGoBack()) webView.goBack() else context.popBack()
    }
}
