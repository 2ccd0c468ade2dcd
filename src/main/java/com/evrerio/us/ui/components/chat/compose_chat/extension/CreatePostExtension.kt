/*
 * Extension functions on ChatViewModel that create posts, load comments and paged posts or
 * replies, search users for mentions, read or change per-post notification settings, and add
 * replies. Each one starts a coroutine, either through load or directly on modelScope. Inside it,
 * the function gets a client from doWhenOnline and returns early when that is null, then passes
 * the nullable response to result, which routes it to onSuccess or onError. The type strings
 * "parlay" and "buzz", or any other value, pick one of three endpoint families, and several
 * functions check context.isOnline first.
 */
package com.evrerio.us.ui.components.chat.compose_chat.extension

import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.result
import com.evrerio.us.models.PostBodyContent
import com.evrerio.us.models.PostBodyEntry
import com.evrerio.us.models.PostBodyParlay
import com.evrerio.us.models.response.AddReplyResponse
import com.evrerio.us.models.response.GetPostResponse
import com.evrerio.us.models.response.GetReplyPaginationResponse
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.NotificationSettings
import com.evrerio.us.models.response.PostResponse
import com.evrerio.us.models.response.ReplyBody
import com.evrerio.us.models.response.ResponseNotificationSettings
import com.evrerio.us.response.GlobalSearchResponse
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.launch

/**
 * Posts a new item to the endpoint chosen by type. "parlay" sends postBodyParlay unchanged. "buzz"
 * and every other value, including an empty string, copy its media and text fields into a
 * different body. No isOnline check is made here; only a null from doWhenOnline stops the request.
 */
fun ChatViewModel.createPost(postBodyParlay: PostBodyParlay, type: String,
                             onSuccess: (PostResponse) -> Unit, onError: (NetworkErrorResponse) -> Unit
) {
    if(type == "parlay") {
        // When doWhenOnline yields null, the block returns before any request is made, so neither
        // callback runs.
        load { val client = doWhenOnline() ?: return@load
            val res = client.createPostParlay(postBodyParlay)
            // A null response skips result entirely, so the caller then gets no callback at all.
            res?.result(this@createPost, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else if (type == "buzz") {
        load { val client = doWhenOnline() ?: return@load
            // contestParlay becomes contestBuzz here and contestParlayEntry in the last branch;
            // the other fields keep their values, and mediaUrl is renamed to mediaURL.
            val postBodyContent = PostBodyContent(
                gifHeight = postBodyParlay.gifHeight,
                gifWidth = postBodyParlay.gifWidth,
                mediaType = postBodyParlay.mediaType,
                mediaURL = postBodyParlay.mediaUrl,
                contestBuzz = postBodyParlay.contestParlay,
                text = postBodyParlay.text
            )
            val res = client.createPostBuzz(postBodyContent)
            res?.result(this@createPost, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else {
        load { val client = doWhenOnline() ?: return@load
            val postBodyEntry = PostBodyEntry(
                gifHeight = postBodyParlay.gifHeight,
                gifWidth = postBodyParlay.gifWidth,
                mediaType = postBodyParlay.mediaType,
                mediaURL = postBodyParlay.mediaUrl,
                contestParlayEntry = postBodyParlay.contestParlay,
                text = postBodyParlay.text
            )
            val res = client.createPostEntry(postBodyEntry)
            res?.result(this@createPost, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }
}

/**
 * Fetches the comments of post id, narrowed by filter, from the parlay, buzz or entry endpoint
 * selected by type.
 */
fun ChatViewModel.getCommentChat(id: Int, type: String, filter: String, onSuccess: (GetPostResponse) -> Unit,
                                 onError: (NetworkErrorResponse) -> Unit) {
    // These requests are not tied to load(); the model's scope ends them when it is cleared.
    val scope = modelScope
    // A null context also falls to the else branch, where context?.let then skips
    // handleNoInternet, so the call silently does nothing.
    if(this.context?.isOnline() == true) {
        if(type == "parlay") {
            scope.launch {
                val client = doWhenOnline {
                    // For the parlay type, the block given to doWhenOnline only prints a log line
                    // and does not update any shared state.
                    println("-=- offline chat parlay")
                } ?: return@launch
                val res = client.getPostsParlay(id = id, filter = filter)
                res?.result(this@getCommentChat, {
                    onSuccess(it)
                }, {
                    onError(it)
                })
            }
        }else if (type == "buzz") {
            // The home view model is looked up before launching. With a null context it is null
            // and the assignments in the block below are skipped.
            val homeViewModel = this.context?.getViewModel(HomeActivityViewModel::class.java)
            scope.launch {
                val client = doWhenOnline {
                    // Records "chatBuzz" in placeInternet and sets internetConnection to false on
                    // the shared home view model.
                    homeViewModel?.placeInternet = "chatBuzz"
                    homeViewModel?.internetConnection = false
                } ?: return@launch
                val res = client.getPostsBuzz(id = id, filter = filter)
                res?.result(this@getCommentChat, {
                    onSuccess(it)
                }, {
                    onError(it)
                })
            }
        }else {
            scope.launch {
                val client = doWhenOnline() ?: return@launch
                val res = client.getPostsEntry(id = id, filter = filter)
                res?.result(this@getCommentChat, {
                    onSuccess(it)
                }, {
                    onError(it)
                })
            }
        }
    }else {
        this.context?.let{activity -> activity.handleNoInternet() }
    }
}

/**
 * Loads a further page of posts from a url supplied by the caller, typically taken from an earlier
 * page response.
 */
fun ChatViewModel.getPostPagination(url: String, onSuccess: (GetPostResponse) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    if(this.context?.isOnline() == true) {
        load { val client = doWhenOnline() ?: return@load
            val res = client.getPostPagination(url)
            res?.result(this@getPostPagination, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else {
        this.context?.let{activity -> activity.handleNoInternet() }
    }
}

fun ChatViewModel.searchUserMention(text: String, onSuccess: (GlobalSearchResponse) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    if(this.context?.isOnline() == true) {
        load { val client = doWhenOnline() ?: return@load
            // The typed text is sent with the fixed arguments 40 and "user".
            val res = client.getGlobalSearch(text, 40, "user")
            res?.result(this@searchUserMention, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else {
        this.context?.let{activity -> activity.handleNoInternet() }
    }
}

/**
 * Reads the notification settings of one post. It makes no isOnline check, so being offline is
 * handled only by the block given to doWhenOnline.
 */
fun ChatViewModel.getIndividualNotification(type: String, id: Int, onSuccess: (ResponseNotificationSettings) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    val homeViewModel = this.context?.getViewModel(HomeActivityViewModel::class.java)
    modelScope.launch {
        val client = doWhenOnline {
            // The place recorded differs from the API type, for example "parlay" stores
            // "chatContest" while the request below uses "contestparlay"; any unmatched type
            // stores "contestparlayentry".
            homeViewModel?.placeInternet = if(type == "parlay") "chatContest" else if(type == "buzz") "chatBuzz" else "contestparlayentry"
            homeViewModel?.internetConnection = false
        } ?: return@launch
        // Maps the type to the API path segment, so "buzz" gives "buzz", and a value such as
        // "entry" gives "contestparlayentry".
        val apiType = if (type == "parlay") "contestparlay" else if (type == "buzz") "buzz" else "contestparlayentry"
        val res = client.getIndividualNotification(apiType, id)
        res?.result(this@getIndividualNotification, {
            // Only the buzz type sets internetConnection back to true on success; for the other
            // types the flag stays false if the offline block set it earlier.
            if(type == "buzz") {
                homeViewModel?.internetConnection = true
            }
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}

/**
 * Sends changed notification settings for post id. It uses the same type-to-path mapping as
 * getIndividualNotification, so both must change together.
 */
fun ChatViewModel.updateIndividualNotification(type: String, id: Int, body: NotificationSettings,
                                               onSuccess: (ResponseNotificationSettings) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    if(this.context?.isOnline() == true) {
        load {
            val client = doWhenOnline() ?: return@load
            val apiType =
                if (type == "parlay") "contestparlay" else if (type == "buzz") "buzz" else "contestparlayentry"
            val res = client.updateIndividualNotification(
                type = apiType,
                id = id,
                body = body
            )
            res?.result(this@updateIndividualNotification, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else{
        this.context?.let{activity -> activity.handleNoInternet() }
    }
}

/**
 * Loads a further page of replies from a url supplied by the caller, after the same online check
 * as the other paged loads.
 */
fun ChatViewModel.getRepliesPagination(url: String, onSuccess: (GetReplyPaginationResponse) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    if(this.context?.isOnline() == true) {
        load { val client = doWhenOnline() ?: return@load
            val res = client.getReplyPagination(url)
            res?.result(this@getRepliesPagination, {
                onSuccess(it)
            }, {
                onError(it)
            })
        }
    }else {
        this.context?.let{activity -> activity.handleNoInternet() }
    }
}

/**
 * Adds a reply without an isOnline pre-check; a null from doWhenOnline or a null response ends the
 * call with no callback.
 */
fun ChatViewModel.replyPost(replyBody: ReplyBody, onSuccess: (AddReplyResponse) -> Unit, onError: (NetworkErrorResponse) -> Unit) {
    load { val client = doWhenOnline() ?: return@load
        val res = client.addReply(replyBody)
        res?.result(this@replyPost, {
            onSuccess(it)
        }, {
            onError(it)
        })
    }
}
