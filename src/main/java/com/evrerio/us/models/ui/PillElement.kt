package com.evrerio.us.models.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One pill of a pill row. A spacer pill only keeps a gap between the others. Text and enabled
 * state are Compose state, so a relabelled or disabled pill redraws.
 */
class PillElement(text: String = "", val isSpacer: Boolean = false) {
    var text: String by mutableStateOf(text)
    /**
     * Every pill, spacer included, starts enabled; only a later write disables it.
     */
    var isEnabled: Boolean by mutableStateOf(true)
}
