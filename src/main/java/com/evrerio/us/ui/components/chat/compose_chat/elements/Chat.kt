package com.evrerio.us.ui.components.chat.compose_chat.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import com.evrerio.us.ui.components.chat.compose_chat.ChatFloat
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.TrashTalkViewModel
import com.evrerio.us.ui.components.chat.utils.UtilsChat
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.white

/**
 * A chat: the sort tabs, the posts drawn bottom up (newest at the bottom; older pages load when
 * the top is reached), the notification bell, and the suggestions while the chat is empty. With
 * [commentId] the list opens at that post.
 */
@Composable
fun Chat(viewModel: ChatViewModel = ChatViewModel(), numComments: Int = 0, commentId: Int? = null) {
    val context = LocalContext.current
    // Runs again when loading finishes or the target changes. If the post is not among the loaded
    // comments, the list stays where it is.
    LaunchedEffect(viewModel.commentsLoaded, commentId) {
        if (viewModel.commentsLoaded && commentId != null) {
            val index = viewModel.comments.indexOfFirst { it.comment.id == commentId }
            // The list index matches the comments index because each comment is one item. With the
            // reversed layout, index 0 is the newest post, at the bottom.
            if (index >= 0) viewModel.lazyListState.scrollToItem(index)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
    ) {
        ChatFilter()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The suggestions show only once loading has finished with nothing. While loading, the
            // empty list shows instead, so the suggestions do not flash.
            if (viewModel.commentsLoaded && viewModel.comments.isEmpty()) {
                SetTrashTalk(getVM<TrashTalkViewModel>())
            } else {
                // With reverseLayout, the last item is drawn at the top. "Bottom reached" below
                // therefore fires when the oldest loaded post is scrolled into view.
                LazyColumn(
                    state = viewModel.lazyListState,
                    reverseLayout = true,
                    contentPadding = PaddingValues(
                        bottom = UtilsChat.setBottomPadding(context, maxOf(numComments, viewModel.comments.size))
                    ),
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("chat_list")
                ) {
                    // Comment ids must be unique in the list, because LazyColumn throws on a
                    // repeated key.
                    items(viewModel.comments, key = { it.comment.id }) { holder ->
                        ItemChat(holder)
                    }
                }
                viewModel.lazyListState.OnBottomReached {
                    viewModel.getComments(false) {}
                }
            }
            // Declared after the list, so it is drawn on top of it.
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                ChatFloat(viewModel)
            }
        }
    }
}
