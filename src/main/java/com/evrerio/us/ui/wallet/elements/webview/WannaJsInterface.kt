/*
 * Lets page JavaScript call close, which runs the optional action callback.
 */
package com.evrerio.us.ui.wallet.elements.webview

import android.webkit.JavascriptInterface

class WannaJsInterface(val action: (() -> Unit)? = null){

    @JavascriptInterface
    fun close() {
        this.action?.invoke()
    }

}
