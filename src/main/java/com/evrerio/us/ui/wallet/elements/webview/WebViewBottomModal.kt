package com.evrerio.us.ui.wallet.elements.webview

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.evrerio.us.viewModels.DepositViewModel

/**
 * Sheet with the cashier page (vm.urlDeposit), shown while vm.webViewVisible. The page talks back
 * through three JavaScript bridges, which WannaWebClient hooks to its buttons: "Wanna".close()
 * closes the sheet and runs [onDismiss], "Done".doneAction() closes it and runs [onContinue], and
 * "Google".googleAction() hands the page to the browser (Google Pay does not run inside a web
 * view). With [fullScreen] the sheet takes the whole height, else most of it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewBottomModal(
    vm: DepositViewModel,
    onContinue: () -> Unit,
    onDismiss: () -> Unit,
    fullScreen: Boolean = false
) {
    // The early return drops the web view from composition when hidden, which triggers onRelease.
    if (!vm.webViewVisible) return
    // true skips the partially expanded state, so the sheet opens fully expanded.
    val state = rememberModalBottomSheetState(true)

    // A swipe or outside tap behaves like the page's "Wanna".close().
    ModalBottomSheet(
        onDismissRequest = {
            vm.hideWebView()
            onDismiss()
        },
        sheetState = state,
        shape = RoundedCornerShape(8.dp),
        dragHandle = null
    ) {
        // onRelease destroys the web view once it leaves composition.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // JavaScript is needed for the page and its bridges; DOM storage is enabled
                    // for the page's web storage.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = WannaWebClient()
                    // The bridges are called on a background thread, so their work is posted back
                    // to the web view's (main) thread.
                    addJavascriptInterface(WannaJsInterface {
                        post {
                            vm.hideWebView()
                            onDismiss()
                        }
                    }, "Wanna")
                    addJavascriptInterface(DoneInterface {
                        post {
                            vm.hideWebView()
                            onContinue()
                        }
                    }, "Done")
                    addJavascriptInterface(GoogleInterface {
                        post {
                            // url is the page currently loaded, which may have moved on from
                            // urlDeposit. urlDeposit is used while url is still null.
                            val page = url ?: vm.urlDeposit
                            vm.hideWebView()
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
                            } catch (e: ActivityNotFoundException) {
                                // When no app can open the page, this is only logged; the sheet is
                                // already hidden by then.
                                println("No browser for the Google Pay page " + e.message)
                            }
                        }
                    }, "Google")
                    // Loading comes after the bridges are added, because an added interface is
                    // visible to JavaScript only on pages loaded afterwards.
                    loadUrl(vm.urlDeposit)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(if (fullScreen) 1f else 0.9f)
                .testTag("cashier_web_view"),
            onRelease = { it.destroy() }
        )
    }
}
