/*
 * Lets page JavaScript call doneAction, which runs the optional action callback.
 */
package com.evrerio.us.ui.wallet.elements.webview

import android.webkit.JavascriptInterface

class DoneInterface(val action: (() -> Unit)? = null){

    @JavascriptInterface
    fun doneAction() {
        this.action?.invoke()
    }

}
