package com.evrerio.us.ui.buzz.utils

import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.buzz.BuzzResponse
import com.evrerio.us.viewModels.BuzzViewModel

/** The Reactions lists of the signed-in user (a signed-out user asks as user 0). */
class ReactionsApi {

    /** The buzzes the user reacted to with [type] ("Upvote" / "Downvote"). */
    fun getReactionType(
        type: String,
        vm: BuzzViewModel,
        onResponse: (BuzzResponse) -> Unit,
        isPull: Boolean,
        onError: (NetworkErrorResponse) -> Unit = {}
    ) {
        // Errors are logged and still passed to [onError]; [isPull] goes last, after the
        // callbacks.
        vm.getReactionUserType(type, vm.prefs?.userID ?: 0, onSuccess = onResponse, onError = {
            println("error buzz reactions $it")
            onError(it)
        }, isPull)
    }

    /** The buzzes the user commented on. */
    fun getReactionComment(
        vm: BuzzViewModel,
        onResponse: (BuzzResponse) -> Unit,
        onError: (NetworkErrorResponse) -> Unit = {}
    ) {
        // The same fallback to user 0 applies when there are no prefs.
        vm.getReactionComment(vm.prefs?.userID ?: 0, onSuccess = onResponse, onError = {
            println("error buzz comments $it")
            onError(it)
        })
    }
}
