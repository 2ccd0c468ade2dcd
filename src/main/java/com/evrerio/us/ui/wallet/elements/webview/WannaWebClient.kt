/*
 * Drives a WebView that hosts wallet flows. After each resource load it injects scripts that wire
 * known page buttons to Wanna.close or Done.doneAction. Both shouldOverrideUrlLoading overloads
 * pass the URL to handleUri, which always returns true, so the WebView never navigates on its own.
 * Venmo links and mx OAuth requests open outside the WebView, and every other URL is loaded again
 * explicitly in the same WebView.
 */
package com.evrerio.us.ui.wallet.elements.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evrerio.us.core.context.isVenmoInstalled

import org.json.JSONObject

class WannaWebClient: WebViewClient() {
    // Hooks the page's buttons up to the "Wanna" and "Done" JavaScript bridges.
    override fun onLoadResource(view: WebView?, url: String?) {
        // Each binding runs as its own javascript: URL, so a missing element breaks only that one
        // binding. The bindings run again on every resource load and set the same handlers again.
        view?.loadUrl("javascript:(function f() { document.getElementById('cancel').onclick = function() { Wanna.close(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('cancel-button').onclick = function() { Wanna.close(); } } )()")
        view?.loadUrl("javascript:(function f() { document.querySelector('.clickexit').onclick = function() { Wanna.close(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('complete-withdraw').onclick = function() { Done.doneAction(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('not-now').onclick = function() { Wanna.close(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('try-again').onclick = function() { Done.doneAction(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('close').onclick = function() { Wanna.close(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('return-wallet').onclick = function() { Done.doneAction(); } } )()")
        view?.loadUrl("javascript:(function f() { document.getElementById('deposit-try-again').onclick = function() { Wanna.close(); } } )()")
        super.onLoadResource(view, url)

    }

    /**
     * This older string-based path parses the URL and shares handleUri with the request overload.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        val uri = Uri.parse(url)
        return handleUri(view, uri)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri: Uri = request.url
        return handleUri(view, uri)
    }

    // Venmo links open the Venmo app (or its store page), MX OAuth requests open externally,
    // everything else loads inside the WebView.
    private fun handleUri(webView: WebView, uri: Uri): Boolean {
        if (uri.host == VENMO_HOST_NAME && webView.context.isVenmoInstalled()) {
            try {
                val i = Intent(Intent.ACTION_VIEW, uri)
                webView.context.startActivity(i)
            } catch (e: Exception) {
                // A failed launch is only logged, and returning true still keeps the WebView on
                // its current page.
                println("Venmo:Error with Venmo Payment URL " + e.message)
            }
            return true
        }
        else if (uri.host == VENMO_HOST_NAME && !webView.context.isVenmoInstalled()) {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_VENMO_LINK))
                webView.context.startActivity(i)
            } catch (e: Exception) {
                println("Venmo:Error with Venmo Google Play Store URL " + e.message)
            }
            return true
        }
        else if (uri.scheme == MX_SCHEME) {
            try {
                if (uri.path == "/oauthRequested") {
                    // A missing metadata parameter becomes an empty string, which JSONObject
                    // rejects with an exception caught below. The JSON must contain a string field
                    // named url.
                    val dataOfObject = JSONObject(uri.getQueryParameter("metadata") ?: "")
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(dataOfObject.getString("url")))
                    webView.context.startActivity(i)
                }
            } catch (e: Exception) {
                println("MX:Error with OAuth URL " + e.message)
            }
            // An mx URL with any other path is consumed without opening or loading anything.
            return true
        }
        // The URL is loaded here explicitly because handleUri returns true.
        webView.loadUrl(uri.toString())
        return true
    }

    companion object {
        private const val VENMO_HOST_NAME = "venmo.com"
        private const val MX_SCHEME = "mx"
        private const val GOOGLE_PLAY_STORE_VENMO_LINK = "https://play.google.com/store/apps/details?id=com.venmo"
    }
}
