/*
 * Shared AppRule helpers for tests that drive the app on Robolectric's paused main looper,
 * followed by the chat tests that use them. advance moves the looper clock, and waitAdvancing
 * polls a condition while advancing it. click, type and go run their work on the UI thread.
 * ChatTest opens contest, entry and support chats through routes. It checks both what shows on
 * screen and the posts, replies, reports, settings and tickets the fake server stored.
 */
package com.evrerio.us.chat

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.evrerio.us.AppRule
import com.evrerio.us.ServerRule
import com.evrerio.us.signedInRules
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.screenshot
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.NO_RING
import com.evrerio.us.ui.components.chat.compose_chat.RING
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel
import com.evrerio.us.ui.home.ShowSupportEvent
import com.evrerio.us.viewModels.EditProfileViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.waitForLobby
import com.evrerio.us.waitForTag
import com.evrerio.us.waitForText
import java.io.File
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.ChatSettingRecord
import server.PostRecord
import server.ReplyRecord

/** Lets Handler.postDelayed work of [millis] run (the main looper's clock only moves when asked). */
fun AppRule.advance(millis: Long) {
    // idleFor runs every task due within the span and moves the looper clock forward by it.
    // waitForIdle then lets the Compose side settle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    waitForIdle()
}

/**
 * Waits for [condition] (read from the app's state), letting the main looper run, its clock move
 * (Handler delays, legacy views' frames) and answers come in; [state] tells what was seen on failure.
 */
fun AppRule.waitAdvancing(timeout: Long = 10_000, state: () -> Any? = { "" }, condition: () -> Boolean) {
    // The deadline is wall-clock time, not looper time. Each round sleeps at least 10 ms, so a
    // 10,000 ms timeout allows at most about 1,000 rounds. That moves the looper clock by up to
    // 50,000 ms.
    val end = System.currentTimeMillis() + timeout
    // The condition is checked first, so one that already holds returns without advancing the
    // clock at all.
    while (!condition()) {
        // check throws IllegalStateException, and its message carries whatever state() reports at
        // that moment.
        check(System.currentTimeMillis() < end) { "condition not met in $timeout ms: ${state()}" }
        advance(50)
        // Real time passes for work off the main thread, which the looper clock does not drive.
        Thread.sleep(10)
    }
}

fun AppRule.click(view: View) {
    // Calls the view's click handling directly instead of dispatching a touch, so the view's size
    // and position play no part.
    runOnUiThread { view.performClick() }
    waitForIdle()
}

fun AppRule.waitForHome() {
    // A longer wait than the default, since first reaching home can take longer.
    waitForTag("home_tab_2", 20_000)
    waitForLobby()
}

/**
 * Returns as soon as navigation is posted. Callers have to wait for the new screen themselves.
 */
fun AppRule.go(route: String) = runOnUiThread { activity.navigate(route) }

/** The chat's text field (an EditText inside the Compose bar). */
fun AppRule.chatField(): EditText {
    // A depth-first search of the view tree that returns the first EditText whose hint matches
    // exactly, ellipsis character included.
    fun find(v: View): EditText? = when {
        v is EditText && v.hint?.toString() == "Add a comment…" -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    lateinit var field: EditText
    // waitAdvancing throws if no field shows within its timeout, so field is always set by the
    // time it is returned.
    waitAdvancing { find(activity.window.decorView)?.also { field = it } != null }
    return field
}

fun AppRule.type(text: String) {
    val field = chatField()
    // setText replaces the whole content, so type("") clears the field and a later type is not
    // appended.
    runOnUiThread { field.setText(text) }
    waitForIdle()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = signedInRules(server, app)

    private val store get() = server.server.store

    /** Opens contest [id] on its chat pill, as a notification or the lobby does. */
    private fun openContestChat(id: Int): ChatViewModel {
        app.waitForHome()
        // Navigates the way a notification would. The four route parameters are passed as given.
        app.go(Route.CONTEST_DETAILS.withParameter(listOf("$id", "5", "0", "false")))
        app.waitForIdle()
        // Lets delayed work run before the chat view model is looked up.
        app.advance(1_000)
        val chat = app.activity.getViewModel(ChatViewModel::class.java)
        // A contest chat reports type "parlay" here, while the server stores its posts as
        // "contestparlay".
        app.waitAdvancing { chat.type == "parlay" && chat.id == id && chat.commentsLoaded }
        return chat
    }

    @Test
    fun aContestChatShowsItsPostsRepliesAndSorts() {
        val chat = openContestChat(1)
        app.waitForText("Who else is riding the favourites this week?")
        app.waitForText("Not me, underdogs all the way")
        // Newest first: post 2 comes before post 1.
        assertEquals(listOf(2, 1), chat.comments.map { it.comment.id })
        app.onNodeWithText("See replies (1)").performClick()
        app.waitForText("Bold. We will see on Sunday")
        app.screenshot("contest_chat")

        app.onNodeWithText("Popular").performClick()
        app.waitAdvancing(state = { chat.filterSelected to chat.comments.map { it.comment.id } }) {
            // Popular sorting reverses the order to [1, 2]. The state lambda reports the filter
            // and ids if it times out.
            chat.comments.map { it.comment.id } == listOf(1, 2)
        }
    }

    @Test
    fun olderPostsAndMoreRepliesLoadPageByPage() {
        // Seeded under the lock: 25 old posts, ids 100 to 124, and 5 replies with ids 100 to 104,
        // each pointing at 100.
        synchronized(store) {
            repeat(25) { store.posts += PostRecord(100 + it, "contestparlay", 2, 2, "Old post $it", created = "2025-01-01T00:00:00Z") }
            repeat(5) { store.replies += ReplyRecord(100 + it, 100, 1, "Answer $it", "2025-01-01T00:00:00Z") }
        }
        val chat = openContestChat(2)
        // Scrolling to the last loaded comment asks for the next page. The wait ends once all 25
        // seeded posts are in.
        app.onNodeWithTag("chat_list").performScrollToIndex(chat.comments.size - 1)
        app.waitAdvancing(state = { chat.comments.size to chat.nextUrl }) { chat.comments.size == 25 }
        app.onNodeWithTag("chat_list").performScrollToIndex(24)
        // The labels trace the reply paging. Five replies with one preview shown leaves 4. One
        // page then reaches Answer 2 and leaves 2, and the last page reaches Answer 4 and switches
        // to Hide replies.
        app.onNodeWithText("See replies (4)").performClick()
        app.waitForText("Answer 2")
        app.onNodeWithText("See replies (2)").performClick()
        app.waitForText("Answer 4")
        app.waitForText("Hide replies")
    }

    @Test
    fun aPostWithAMentionAndAReplyAreSent() {
        val chat = openContestChat(1)
        val before = store.posts.size
        app.onNodeWithTag("chat_send").performClick()
        app.waitForIdle()
        // Compares store sizes, since a send with an empty field must not reach the server.
        assertEquals("an empty text sends nothing", before, store.posts.size)

        app.type("@bo")
        // Typing "@bo" fills mentionUsers, and the matching suggestion becomes a clickable row.
        app.waitAdvancing { chat.mentionUsers.isNotEmpty() }
        app.onNode(hasText("@bob") and hasClickAction()).performClick()
        app.waitForIdle()
        // Picking a mention replaces the typed fragment and adds a trailing space.
        assertEquals("@bob ", app.chatField().text.toString())
        app.type("@bob good luck")
        app.onNodeWithTag("chat_send").performClick()
        app.waitAdvancing { store.posts.any { it.text == "@bob good luck" } }
        val post = store.posts.last()
        // The stored post has chat type contestparlay, target 1 and author user 1.
        assertEquals(listOf("contestparlay", 1, 1), listOf(post.chatType, post.targetId, post.postBy))
        app.waitForText("@bob good luck")

        // The post has to be on screen before its Reply button can be found.
        app.onNodeWithTag("chat_list").performScrollToIndex(chat.comments.indexOfFirst { it.comment.id == 1 })
        // useUnmergedTree is set so the Reply text node is matched inside the chat_post_1 subtree,
        // not only as part of a merged parent.
        app.onNode(hasText("Reply") and hasAnyAncestor(hasTestTag("chat_post_1")), useUnmergedTree = true).performClick()
        app.waitForText("Replying to bob")
        app.type("Count me in")
        app.onNodeWithTag("chat_send").performClick()
        app.waitAdvancing { store.replies.any { it.post == 1 && it.createdBy == 1 && it.text == "Count me in" } }
        app.waitForText("Count me in")
        // Sending a reply clears the reply target, so the next send is a plain post again.
        assertNull(chat.replyTo)
    }

    @Test
    fun anEntrysChatSendsToTheEntry() {
        app.waitForHome()
        app.go(Route.PARLAY_DETAILS_ENTRY_CHAT.withParameter(listOf("1", "0")))
        val chat = app.activity.getViewModel(ChatViewModel::class.java)
        // An entry chat reports type "parlayEntry", but its posts are stored as
        // "contestparlayentry".
        app.waitAdvancing { chat.type == "parlayEntry" && chat.id == 1 && chat.commentsLoaded }
        app.type("Nice parlay")
        app.onNodeWithTag("chat_send").performClick()
        app.waitAdvancing { store.posts.any { it.chatType == "contestparlayentry" && it.targetId == 1 && it.postBy == 1 && it.text == "Nice parlay" } }
        app.waitForText("Nice parlay")
    }

    @Test
    fun theAddMediaSheetSendsAGifASuggestionAndAnImageFromTheDevice() {
        val chat = openContestChat(1)
        app.onNodeWithTag("chat_add_media").performClick()
        app.onNodeWithText("GIF").performClick()
        app.waitAdvancing { app.onAllNodesWithContentDescription("GIF 2").fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithContentDescription("GIF 2").performClick()
        // The description "GIF 2" maps to store.gifs[1], the second GIF.
        app.waitAdvancing { store.posts.any { it.targetId == 1 && it.mediaType == "gif" && it.mediaUrl == store.gifs[1].url } }
        app.waitAdvancing { app.onAllNodesWithContentDescription("gif").fetchSemanticsNodes().isNotEmpty() }
        // The exact description "gif" picks the sent message's media, not the picker's "GIF n"
        // tiles.
        app.onNode(hasContentDescriptionExactly("gif")).performClick()
        app.waitForTag("chat_full_image")
        app.onNodeWithContentDescription("Close image").performClick()

        app.onNodeWithTag("chat_add_media").performClick()
        app.onNodeWithText("Suggestions").performClick()
        // Any stored phrase may be shown, so the test waits for one and clicks the first that is
        // visible.
        app.waitAdvancing { store.trashTalk.any { app.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        val phrase = store.trashTalk.first { app.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithText(phrase).performClick()
        // A suggestion only fills the draft and is not sent.
        app.waitAdvancing { chat.commentChat == phrase }

        // Clears the draft so the later send carries only the image.
        app.type("")
        // A small file in the app's cache directory for the upload to read.
        val file = File(app.activity.cacheDir, "pick.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        app.runOnUiThread {
            // Uploading through this view model with "chat" fills the chat's urlPreview, which the
            // next send attaches.
            app.activity.getViewModel(EditProfileViewModel::class.java)
                .uploadImageToS3(Uri.fromFile(file), file.path, app.activity, "chat") {}
        }
        app.waitAdvancing { chat.urlPreview.mediaUrl.isNotEmpty() }
        val url = chat.urlPreview.mediaUrl
        app.onNodeWithContentDescription("Remove media").assertExists()
        app.onNodeWithTag("chat_send").performClick()
        app.waitAdvancing { store.posts.any { it.mediaType == "image" && it.mediaUrl == url } }
        // After the image is sent, the preview is cleared.
        app.waitAdvancing { chat.urlPreview.mediaUrl.isEmpty() }
    }

    @Test
    fun postsAreReportedOwnOnesDeletedAndSignedOutWritingAsksToSignIn() {
        val chat = openContestChat(1)
        app.waitForText("Not me, underdogs all the way")
        // The more buttons: alice's post 2, bob's post 1, alice's reply 1 under it.
        fun more(index: Int): AlertDialog {
            // Runs the semantics click action directly, then takes whichever dialog opened last.
            app.onAllNodesWithContentDescription("More options")[index].performSemanticsAction(SemanticsActions.OnClick)
            app.waitForIdle()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        fun AlertDialog.press(which: Int, text: String) = getButton(which).let { button ->
            assertEquals(text, button.text.toString())
            assertNotEquals("the button's text shows on the dialog", Color.WHITE, button.currentTextColor)
            app.click(button)
        }
        more(1).press(DialogInterface.BUTTON_NEGATIVE, "Report")
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Chooses position 1 of the reasons list. The expected report is MISLEADING against post
        // 1.
        app.runOnUiThread { reasons.performItemClick(null, 1, 1L) }
        app.waitAdvancing {
            store.reports.any { it.userId == 1 && it.block_type == "MISLEADING" && it.blocked_to_what == "POST" && it.blocked_unique_value == 1 }
        }
        more(2).press(DialogInterface.BUTTON_POSITIVE, "Delete")
        // Deleting reply 1 leaves post 1 with one reply, so it had two before.
        app.waitAdvancing { store.replies.none { it.id == 1 } && chat.comments.single { it.comment.id == 1 }.comment.replies?.count == 1 }
        more(0).press(DialogInterface.BUTTON_POSITIVE, "Delete")
        app.waitAdvancing { store.posts.none { it.id == 2 } && chat.comments.none { it.comment.id == 2 } }

        // Clearing the session user makes the next writing action ask the user to sign in.
        PrefsWrapper(app.activity).sessionUser = null
        app.screenshot("chat_signed_out")
        app.onNodeWithTag("chat_add_media").performClick()
        val nav = app.activity.getViewModel(HomeActivityViewModel::class.java).homeNavigatorController
        app.waitAdvancing(state = { nav.currentDestination?.route }) { nav.currentDestination?.route == Route.SIGNUP_POPUP.route }
        app.waitForText("Welcome to Evrerio")
    }

    @Test
    fun theBellReadsAndStoresTheChatsNotificationLevel() {
        // Seeded before the chat opens, so the stored "none" is what the bell first reads.
        store.chatSettings += ChatSettingRecord(1, "contestparlay", 1, "none")
        val chat = openContestChat(1)
        app.waitAdvancing { chat.notificationLevel == NO_RING }
        // The bell is matched as the clickable node whose content description is exactly empty.
        app.onNode(hasContentDescriptionExactly("") and hasClickAction()).performClick()
        app.waitAdvancing { app.onAllNodesWithContentDescription("Floating action button.").fetchSemanticsNodes().size == 2 }
        app.onAllNodesWithContentDescription("Floating action button.")[0].performClick()
        // The first of the two options sets RING, which is stored on the server as "all".
        app.waitAdvancing { chat.notificationLevel == RING }
        assertEquals("all", store.chatSettings.single { it.userId == 1 && it.type == "contestparlay" && it.id == 1 }.value)
        app.waitForText("Receive all notifications")
    }

    @Test
    fun postsOthersAddShowWhileTheChatIsOpenAndStoppingEndsThat() {
        val chat = openContestChat(1)
        synchronized(store) { store.posts += PostRecord(50, "contestparlay", 1, 2, "Live from bob", created = "2025-01-12T00:00:00Z") }
        // A longer timeout than usual, because the post is added on the server side while the chat
        // stays open.
        app.waitAdvancing(15_000) { app.onAllNodesWithText("Live from bob").fetchSemanticsNodes().isNotEmpty() }
        // The job is captured before stopping, since the view model clears its field afterwards.
        val subscription = chat.parlayMessagesJob!!
        // Moving the activity down to CREATED stops it, and stopping cancels the live
        // subscription.
        app.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        assertTrue(subscription.isCancelled)
        assertNull(chat.parlayMessagesJob)
    }

    @Test
    fun theDrawerShowsUnreadSupportAndTheSupportChatReadsAndSends() {
        app.waitForHome()
        val support = app.activity.getViewModel(SupportChatViewModel::class.java)
        app.onNodeWithTag("burger_button").performClick()
        // The drawer loads the support ticket, which starts unread.
        app.waitAdvancing { support.ticket != null && !support.isRead() }
        app.onNode(hasText("Support") and hasClickAction()).performScrollTo().performClick()
        app.waitForText("Entries show once the first event")
        // Opening the support chat marks the ticket read both on the server and in the view model.
        app.waitAdvancing { store.supportTickets.single().read && support.isRead() }
        app.onNodeWithTag("support_text_field").performTextInput("Thanks!")
        app.onNodeWithTag("support_send").performClick()
        // The ticket stays read after the user's own message is sent.
        app.waitAdvancing { store.supportTickets.single().messages.any { it.text == "Thanks!" } && support.isRead() }
        app.waitForText("Thanks!")
    }

    @Test
    fun supportOpensFromItsScreenAndFromTheSupportEvent() {
        app.waitForHome()
        app.go(Route.SUPPORT.route)
        app.onNodeWithTag("support_open_chat").performClick()
        app.waitForTag("support_chat_list")
        // Two pops leave the support chat and then the support screen.
        app.runOnUiThread { app.activity.popBack(); app.activity.popBack() }
        app.waitForHome()
        // Posting the event on the UI thread opens the support chat without navigating first.
        app.runOnUiThread { EventBus.getDefault().post(ShowSupportEvent()) }
        app.waitForTag("support_chat_list")
        app.waitForText("Entries show once the first event")
    }
}
