/*
 * Opens a web view for the URL carried in the entry's "url" argument.
 */
package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.evrerio.us.ui.ComposableWebView

@Composable
internal fun LoadUrlDestination(
    scope: AnimatedContentScope,
    it: NavBackStackEntry,
) {
    // Each "+" becomes "/", so "a+b" turns into "a/b".
    val url = it.arguments?.getString("url")?.replace("+", "/")
    // Without a url argument nothing is drawn.
    if (url != null) {
        ComposableWebView(url)
    }
}
