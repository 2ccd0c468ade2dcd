package com.evrerio.us.ui.chat_support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel

// Item content of the support chat list: shows the comment at the given position.
internal class ChatSupportItemContent (private val vm: SupportChatViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, position: Int) {
        // position must be a valid index into vm.comments; an out-of-range value throws
        // IndexOutOfBoundsException during composition.
        val data = vm.comments[position]
        ItemSupportChat(vm.getViewHolder(data))
    }
}
