/*
 * Shows the action dialog for a chat post or reply and sends reports, and also works out a bottom
 * padding from comment count and screen density. showReportDelete first requires a session user,
 * otherwise it routes to the signup popup. It then shows a Delete button to the author of the
 * target or a Report button to anyone else. Report opens reportPost or reportReply, which list
 * reasons and map the chosen index to a block type. Both then go through sendReportPost, which
 * checks connectivity, calls ChatViewModel.reportPost, and on success logs an analytics event and
 * shows a toast.
 */
package com.evrerio.us.ui.components.chat.utils

import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evrerio.us.R
import com.evrerio.us.core.R as CR
import com.evrerio.us.core.activity.WannaAbstractActivity
import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.models.ReportPostCommentBody
import com.evrerio.us.models.SpamContentType
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.models.response.PostResponseData
import com.evrerio.us.models.response.Reply
import com.evrerio.us.models.response.SuccessResponse
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import java.util.Locale

/**
 * Holds no state; every function lives in the companion object, so callers use
 * UtilsChat.showReportDelete(...) without creating an instance.
 */
class UtilsChat {
    companion object {

        /**
         * The optional action callback runs on every button. For Delete it runs only after
         * deleteReply or deleteComment reports success or error, not when the button is tapped.
         */
        fun showReportDelete(
            context: WannaAbstractActivity,
            postResponseData: PostResponseData,
            reply: Reply?,
            action: (() -> Unit)? = null,
        ) {
            // The ViewModel is taken from the activity, and its prefs may be null, so the check
            // below sends both "no prefs" and "no session user" to signup.
            val chatViewModel = context.getViewModel(ChatViewModel::class.java)
            val prefs = chatViewModel.prefs
            if (prefs?.sessionUser == null) {
                // If HomeActivityViewModel has no context, nothing navigates, but the function
                // still returns without showing a dialog.
                context.getViewModel(HomeActivityViewModel::class.java).context?.let {
                    it.navigate(Route.SIGNUP_POPUP)
                }
                return
            }

            // Past the return above, prefs is known to be non-null, so prefs.userID is read
            // directly below.
            val builder = AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
            builder.setTitle(context.getString(CR.string.app_name))
            // A non-null reply makes the dialog target that reply; otherwise it targets the post.
            // Exactly one of Delete (positive) or Report (negative) is added, plus Cancel.
            if (reply != null) {

                // Ownership is an ID match: if reply.createdBy and prefs.userID are both 42 the
                // user sees Delete, otherwise Report.
                if (reply.createdBy == prefs.userID) {
                    builder.setPositiveButton(
                        context.getString(CR.string.delete),
                        { _, _ ->

                            val onSuccess = { it: SuccessResponse ->
                                context.longToast(it.message ?: "")
                                action?.invoke()
                            }

                            // On failure the action still runs, so the caller is not left waiting,
                            // but the error is only printed and no toast is shown.
                            val onError = { it: NetworkErrorResponse ->
                                action?.invoke()
                                println("error delete reply $it")
                            }


                            // On success the server message is shown as a toast, or an empty toast
                            // when the message is null.
                            deleteReply(chatViewModel, reply.id, onSuccess, onError)
                        })
                } else {

                    // The action runs before the reason dialog opens, so the caller never learns
                    // whether a report was actually sent.
                    builder.setNegativeButton(context.getString(CR.string.report), { _, _ ->

                        action?.invoke()
                        reportReply(context, reply.id)

                    })
                }

            } else {

                // For a post, ownership compares postBy with the stored user ID.
                if (prefs.userID == postResponseData.postBy) {
                    builder.setPositiveButton(
                        context.getString(CR.string.delete),
                        { _, _ ->

                            val onSuccess = { it: SuccessResponse ->
                                action?.invoke()
                                context.longToast(it.message ?: "")
                            }

                            val onError = { it: NetworkErrorResponse ->
                                action?.invoke()
                                println("error delete comment $it")
                            }

                            // Deletion targets the post's own ID. Here the action runs before the
                            // toast, the reverse of the reply path.
                            deleteComment(
                                chatViewModel,
                                postResponseData.id,
                                onSuccess, onError
                            )
                        })
                } else {
                    // Non-authors can only report the post, via the reason list in reportPost.
                    builder.setNegativeButton(context.getString(CR.string.report), { _, _ ->

                        action?.invoke()
                        reportPost(context, postResponseData)

                    })
                }

            }
            // Cancel is always present, so the dialog never has fewer than two buttons.
            builder.setNeutralButton(context.getString(CR.string.cancel), { dialog, _ ->
                dialog.dismiss()
                action?.invoke()

            })
            val dialog: AlertDialog = builder.create()
            // Taps outside the dialog do not close it, so it closes through a button, which is
            // where action is invoked.
            dialog.setCanceledOnTouchOutside(false)
            // Window features must be requested before the dialog's content is installed, which is
            // why this comes before show().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()


        }

        /**
         * Both report dialogs send their requests through this one function.
         */
        private fun sendReportPost(
            context: WannaAbstractActivity,
            reportSpamBody: ReportPostCommentBody,
        ) {
            val chatViewModel = context.getViewModel(ChatViewModel::class.java)
            // When offline no request is made; handleNoInternet handles the user feedback instead.
            if (context.isOnline()) {
                chatViewModel.reportPost(reportSpamBody,
                    { successResponsePost ->
                        if (successResponsePost.status == 201 || successResponsePost.status == 200) {
                            // Only status 200 or 201 counts as success. Any other status that
                            // reaches this callback produces no event and no toast.
                            chatViewModel.trackFirebaseEvent(
                                "chat_commentreported",
                                Bundle().apply {
                                    // Locale.ROOT keeps the lowercasing independent of the device
                                    // language, so "PROHIBITED" is always logged as "prohibited".
                                    this.putString(
                                        "type",
                                        reportSpamBody.block_type.lowercase(Locale.ROOT)
                                    )
                                }
                            )
                            context.longToast(context.getString(CR.string.reported_successfully))
                        }
                    },
                    {
                        // Request failures are only printed to standard output.
                        println("error on spam report ")
                    })


            } else {
                context.handleNoInternet()
            }
        }

        /**
         * Shows the report reasons for a post. The tapped index decides which block type is sent.
         */
        private fun reportPost(
            context: WannaAbstractActivity,
            postResponse: PostResponseData,
        ) {
            val resource = context.resources
            // The array order must match the when branches: 0 is PROHIBITED, 1 MISLEADING, 2
            // OFFENSIVE. A tap on any item past index 2 sends nothing and just closes the list.
            val types = resource.getStringArray(CR.array.prohibited_content_array)
            val dialog = AlertDialog.Builder(context)
                .setTitle(context.getString(CR.string.why_reporting_txt))
                .setNeutralButton(
                    context.getString(CR.string.txt_dismiss)
                ) { dialog, _ -> dialog.dismiss() }
                .setItems(types) { dialog, which ->
                    when (which) {
                        // For example, tapping the first reason sends block_type PROHIBITED,
                        // blocked_to_what POST and the post ID as blocked_unique_value.
                        0 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "PROHIBITED",
                                    blocked_to_what = SpamContentType.POST.toString(),
                                    blocked_unique_value = postResponse.id
                                )

                            )
                        }

                        1 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "MISLEADING",
                                    blocked_to_what = SpamContentType.POST.toString(),
                                    blocked_unique_value = postResponse.id
                                )

                            )
                        }

                        2 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "OFFENSIVE",
                                    blocked_to_what = SpamContentType.POST.toString(),
                                    blocked_unique_value = postResponse.id
                                )

                            )
                        }

                    }
                    // Dismisses after any item tap, whether or not a report was sent.
                    dialog.dismiss()
                }
                .create()

            // Requested before show(), as in showReportDelete.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()

        }

        /**
         * Same reason list as reportPost, but it marks the content as REPLY and sends the reply
         * ID.
         */
        private fun reportReply(context: WannaAbstractActivity, replyId: Int) {
            val resource = context.resources
            val types = resource.getStringArray(CR.array.prohibited_content_array)
            val dialog = AlertDialog.Builder(context)
                .setTitle(context.getString(CR.string.why_reporting_txt))
                .setNeutralButton(
                    context.getString(CR.string.txt_dismiss)
                ) { dialog, _ -> dialog.dismiss() }
                .setItems(types) { dialog, which ->
                    when (which) {
                        // Tapping the first reason for reply 7 sends PROHIBITED, REPLY, 7.
                        0 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "PROHIBITED",
                                    blocked_to_what = SpamContentType.REPLY.toString(),
                                    blocked_unique_value = replyId
                                )

                            )
                        }

                        1 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "MISLEADING",
                                    blocked_to_what = SpamContentType.REPLY.toString(),
                                    blocked_unique_value = replyId
                                )

                            )
                        }

                        2 -> {
                            sendReportPost(
                                context,
                                ReportPostCommentBody(
                                    block_type = "OFFENSIVE",
                                    blocked_to_what = SpamContentType.REPLY.toString(),
                                    blocked_unique_value = replyId
                                )

                            )
                        }

                    }
                    // The list closes right away, before the network result arrives.
                    dialog.dismiss()
                }
                .create()

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()

        }



        /**
         * Returns 80dp by default and shrinks it to 65dp only for short lists on lower-density
         * screens.
         */
        fun setBottomPadding(context: Context, totalComments: Int): Dp {
            // Falls back to density 2.2 when resources or display metrics are null, which lands in
            // the lowest-density branch.
            val density = context.resources?.displayMetrics?.density ?: 2.2f

            var bottomPadding = 80.dp

            // Only fewer than 9 comments can change the padding; 12 comments give 80dp on any
            // screen.
            if (totalComments < 9) {
                // Both branches assign 65dp, so in effect any density below 3.0 gets 65dp. For
                // example, 5 comments at density 2.75 give 65dp, while at 3.0 they stay 80dp.
                if (density < 2.6) {
                    // Density below 2.6
                    bottomPadding = 65.dp

                } else if (density < 3) {
                    // Density from 2.6 up to 3.0
                    bottomPadding = 65.dp

                }

                // Density of 3.0 and above keeps the default padding
            }

            // The value is a Dp, so the caller uses it directly as Compose padding.
            return bottomPadding
        }


    }
}
