/*
 * Robolectric UI tests for the buzz feed on the home screen, run against a fake server whose store
 * the tests read and also change directly. Each test starts with openFeed, which waits for the
 * first five cards. It then works on two kinds of UI: the legacy card views, reached through
 * BuzzViewModel.viewHolderList, and the Compose list, reached through semantics nodes. Results are
 * checked both on screen and in the records the server stored. Every wait goes through
 * waitAdvancing, so Handler delays and view frames on the main looper get to run.
 */
package com.evrerio.us.buzz

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.evrerio.us.ServerRule
import com.evrerio.us.chat.click
import com.evrerio.us.chat.go
import com.evrerio.us.signedInRules
import com.evrerio.us.chat.type
import com.evrerio.us.chat.waitAdvancing
import com.evrerio.us.chat.waitForHome
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.homeRule
import com.evrerio.us.legacy.R
import com.evrerio.us.screenshot
import com.evrerio.us.setOnline
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.viewModels.BuzzViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import com.evrerio.us.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.BuzzRecord

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BuzzTest {

    private val server = ServerRule()
    private val app = homeRule()

    @get:Rule
    val rules = signedInRules(server, app)

    /**
     * A getter, so each use reads the current store from the running server rather than a copy
     * taken at construction.
     */
    private val store get() = server.server.store

    /**
     * The tests assume this first page holds ids 6 down to 2, newest first, and that id 1 only
     * comes with the next page.
     */
    private fun openFeed(): BuzzViewModel {
        app.waitForHome()
        app.onNodeWithTag("home_tab_2").performClick()
        // The view model is read from the activity after the tab click, so the feed's view model
        // exists by then.
        val vm = app.activity.getViewModel(BuzzViewModel::class.java)
        app.waitAdvancing { vm.itemsLoaded == 5 }
        return vm
    }

    /**
     * Throws NoSuchElementException when no loaded card has that id, so call it only after the
     * page holding the card has loaded.
     */
    private fun BuzzViewModel.card(id: Int) = viewHolderList.first { it.buzz.id == id }

    /**
     * Both conditions must hold, and onNode fails unless exactly one node matches. This picks the
     * feed's vertical lazy list out of any other scrollable node.
     */
    private fun list() =
        app.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

    /**
     * The !! makes a missing view fail at once with a NullPointerException instead of a later,
     * vaguer assertion.
     */
    private fun text(id: Int): TextView = app.activity.findViewById(id)!!

    /** The texts of the text views on screen. */
    private fun shownText(view: View = app.activity.window.decorView): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { shownText(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theFeedShowsEachKindOfPostPagesAndRefreshes() {
        val vm = openFeed()
        // Newest first: the first page ends at id 2 because itemsLoaded was 5.
        assertEquals(listOf(6, 5, 4, 3, 2), vm.viewHolderList.map { it.buzz.id })
        app.waitAdvancing { vm.card(6).contentBuzz.tvTextBuzz.text.contains("contest rules") }
        // List positions follow the ids above. Index 2 is id 4, a video post, and index 3 is id 3,
        // an image post.
        list().performScrollToIndex(2)
        app.waitAdvancing { vm.card(4).contentBuzz.videoBuzz.visibility == View.VISIBLE }
        list().performScrollToIndex(3)
        val image = vm.card(3).contentBuzz
        app.waitAdvancing { image.cardImg.visibility == View.VISIBLE }
        app.click(image.imgBuzz)
        // Tapping the image sets both the full-image flag and the selected buzz on the view model.
        app.waitAdvancing { vm.showFullImage && vm.singleBuzz?.id == 3 }
        app.screenshot("buzz_full_image")
        // The overlay is closed by setting the flag directly on the view model, not through its
        // UI.
        vm.showFullImage = false

        // Index 4 is the last of the five loaded cards. Reaching it loads the next page, so
        // itemsLoaded goes from 5 to 6 and id 1 appears at index 5.
        list().performScrollToIndex(4)
        app.waitAdvancing { vm.itemsLoaded == 6 }
        list().performScrollToIndex(5)
        app.waitAdvancing { vm.card(1).cardBinding.buzzCard.bottomBarBuzz.tvCommentCount.text.toString() == "1" }

        // Added under the store's lock while the app is running. Id 7 is newer than every card
        // already loaded.
        synchronized(store) { store.buzzes += BuzzRecord(7, "Fresh news", created = "2025-01-12T15:00:00Z") }
        list().performScrollToIndex(0)
        // Pull-to-refresh only starts from the top, hence the scroll to index 0 first.
        list().performTouchInput { swipeDown() }
        app.waitAdvancing { !vm.isRefreshing }
        // the new post is added after the cards already listed
        list().performScrollToIndex(6)
        // Reads the real TextViews through shownText, so the post has to actually show, not just
        // be in the list.
        app.waitAdvancing { shownText().any { "Fresh news" in it } }
        app.screenshot("buzz_feed")
    }

    @Test
    fun votingInAPollStoresTheVoteAndShowsTheShares() {
        val vm = openFeed()
        // Index 4 is id 2, the poll card.
        list().performScrollToIndex(4)
        val poll = vm.card(2).contentBuzz.pollBuzz
        // Two option rows must be laid out before the test reads or clicks them.
        app.waitAdvancing { poll.rvPoll.childCount == 2 }
        // One vote is counted before the signed-in user votes.
        assertEquals("1 vote", poll.tvVotesPoll.text.toString())
        app.click(poll.rvPoll.getChildAt(0))
        // User 1 is the id every test here checks its own actions against.
        app.waitAdvancing { store.buzzPollVotes.any { it.pollId == 1 && it.optionId == 1 && it.userId == 1 } }
        fun share(row: Int) = poll.rvPoll.getChildAt(row).findViewById<TextView>(R.id.tvPercentPoll)!!.text.toString()
        // Worked example: two votes split one each between the two options gives 1 of 2 = 50% per
        // row.
        app.waitAdvancing { poll.tvVotesPoll.text.toString() == "2 votes" && share(0) == "50%" && share(1) == "50%" }
        assertFalse("a second vote is not offered", poll.rvPoll.getChildAt(1).isClickable)
    }

    @Test
    fun likesAndDislikesAreStoredCountedAndFiltered() {
        val vm = openFeed()
        val bar = vm.card(6).cardBinding.buzzCard.bottomBarBuzz
        // Waits until the counts are bound before tapping, so the first tap acts on loaded state.
        app.waitAdvancing { bar.tvLikeCount.text.toString() == "0" }
        fun reactions() = store.buzzReactions.filter { it.buzzId == 6 && it.userId == 1 }.map { it.reaction }
        app.click(bar.imgLike)
        // A like stores exactly one Upvote row for user 1 on buzz 6.
        app.waitAdvancing { reactions() == listOf("Upvote") && bar.tvLikeCount.text.toString() == "1" }
        app.click(bar.imgUnLike)
        // A dislike after a like replaces the Upvote rather than adding a second row. The like
        // count drops back to 0 and the dislike count rises to 1.
        app.waitAdvancing {
            reactions() == listOf("Downvote") && bar.tvLikeCount.text.toString() == "0" && bar.tvUnLikeCount.text.toString() == "1"
        }
        app.click(bar.imgUnLike)
        // Tapping dislike again removes the reaction altogether.
        app.waitAdvancing { reactions().isEmpty() && bar.tvUnLikeCount.text.toString() == "0" }
        app.click(bar.imgLike)
        app.waitAdvancing { reactions() == listOf("Upvote") }

        app.click(text(R.id.tvReactionsBuzz))
        app.click(text(R.id.tvLikes))
        // The likes filter shows only buzz 6, the one post user 1 has just liked.
        app.waitAdvancing { vm.viewHolderList.map { it.buzz.id } == listOf(6) }
        app.click(text(R.id.tvDislikes))
        // No post is disliked, so the dislikes filter shows the empty state and its text.
        app.waitAdvancing {
            app.activity.findViewById<View>(R.id.clEmptyBuzz)!!.visibility == View.VISIBLE &&
                text(R.id.tvEmptyBuzz).text.toString() == "Posts you dislike will show here."
        }
        app.click(text(R.id.tvFeedBuzz))
        app.waitAdvancing { vm.viewHolderList.map { it.buzz.id } == listOf(6, 5, 4, 3, 2) }

        val card = vm.card(5).cardBinding.buzzCard.bottomBarBuzz
        app.waitAdvancing { card.tvLikeCount.text.toString() == "0" }
        // While offline, tapping like does not store a reaction. Instead it records on the home
        // view model where the connection was needed.
        setOnline(false)
        app.click(card.imgLike)
        val home = app.activity.getViewModel(HomeActivityViewModel::class.java)
        assertEquals("buzz", home.placeInternet)
        assertFalse(home.internetConnection)
    }

    @Test
    fun aPostsCommentButtonOpensItsChatAndACommentIsCounted() {
        val vm = openFeed()
        val card = vm.card(6)
        // Waits until the bottom bar is bound, because the comment button acts on that bound card.
        app.waitAdvancing { card.cardBinding.buzzCard.bottomBarBuzz.tvLikeCount.text.isNotEmpty() }
        app.click(card.cardBinding.buzzCard.bottomBarBuzz.commentBuzz)
        val chat = app.activity.getViewModel(ChatViewModel::class.java)
        app.waitAdvancing { chat.type == "buzz" && chat.id == 6 && chat.commentsLoaded }
        // Identity check: the card's own root view is moved into the detail container.
        app.waitAdvancing { card.cardBinding.root.parent === vm.binding?.generalBuzzDetails }
        app.type("First!")
        app.onNodeWithTag("chat_send").performClick()
        app.waitAdvancing { store.posts.any { it.chatType == "buzz" && it.targetId == 6 && it.postBy == 1 && it.text == "First!" } }
        val buzz = store.buzzes.first { it.id == 6 }
        // Posting a comment updates the buzz record's count and commenter list on the server.
        assertEquals(1, buzz.num_comments)
        assertEquals(listOf(1), buzz.commenters)
        app.waitForText("First!")
        app.screenshot("buzz_chat")

        // popBack has to run on the UI thread.
        app.runOnUiThread { app.activity.popBack() }
        app.waitForHome()
        // Opens buzz 1's chat straight from its route. The ChatViewModel read before is then read
        // again and now reports id 1.
        app.go(Route.BUZZ_DETAIL.withParameter("1"))
        app.waitAdvancing(state = { chat.type to chat.id }) { chat.id == 1 && chat.commentsLoaded }
        app.waitForText("Great pick of the week!")
    }
}
