package com.evrerio.us.response

import com.evrerio.us.models.response.InAppPopup

/** The popups for one slug; empty when there is nothing to show. */
data class InAppPopupListResponse(
    val data: List<InAppPopup> = emptyList()
)
