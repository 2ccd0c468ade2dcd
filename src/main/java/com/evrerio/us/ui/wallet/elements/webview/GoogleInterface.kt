/*
 * Lets page JavaScript call googleAction, which runs the optional action callback.
 */
package com.evrerio.us.ui.wallet.elements.webview

import android.webkit.JavascriptInterface

class GoogleInterface(val action: (() -> Unit)? = null){

    @JavascriptInterface
    fun googleAction() {
        this.action?.invoke()
    }

}
