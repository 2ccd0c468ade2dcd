package com.evrerio.us.ui.in_app_popup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.viewModels.InAppPopupViewModel

/** Loads the popup of each slug a screen sets in InAppPopupViewModel.slug, once per setting. */
@Composable
fun GetPopups() {
    val vm: InAppPopupViewModel = getVM()
    val slug = InAppPopupViewModel.slug
    // Blanking slug before loading means a later setting of the same slug changes the key and
    // loads again. An empty slug does nothing.
    LaunchedEffect(slug) {
        if (slug.isNotEmpty()) {
            InAppPopupViewModel.slug = ""
            InAppPopupViewModel.initialLoad = true
            vm.load(slug, emptyMap()) {}
        }
    }
}
