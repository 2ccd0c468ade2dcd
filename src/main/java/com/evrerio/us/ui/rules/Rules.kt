package com.evrerio.us.ui.rules

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.evrerio.us.core.R
import com.evrerio.us.core.context.popBack
import com.evrerio.us.ui.ComposableWebView
import com.evrerio.us.ui.components.BasicScaffold

/** The contest rules page, the one the side menu opens in the browser. */
const val RULES_URL = "https://betting-app.example/terms/#rules"

/** The rules of the game, shown inside the app. */
@Composable
fun Rules() {
    // Kept outside the back lambda because a composition local can only be read during
    // composition.
    val context = LocalContext.current
    BasicScaffold(title = stringResource(R.string.txt_rules), onBackClick = { context.popBack() }) {
        // Shows RULES_URL in a web view inside this screen rather than handing it to a browser.
        ComposableWebView(RULES_URL)
    }
}
