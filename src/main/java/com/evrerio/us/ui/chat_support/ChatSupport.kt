/*
 * Builds the support chat screen on SupportChatViewModel. It loads the support ticket once, marks
 * it read after that load settles, and keeps the list scrolled to the newest comment. Comments are
 * drawn by ChatSupportItemContent, one row per index. The bottom row edits vm.message and sends it
 * when the icon is tapped. All state lives in the view model; the composable only reads it and
 * reacts to changes through keyed effects.
 */
package com.evrerio.us.ui.chat_support

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.BasicScaffold
import com.evrerio.us.ui.components.chat.compose_chat.SupportChatViewModel
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.grayF4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white

/** The support chat: the conversation with the support team, oldest first, and a field to write. */
@Composable
fun ChatSupport() {
    // Kept for the back button, which pops the screen from this context.
    val context = LocalContext.current
    val vm = getVM<SupportChatViewModel>()
    val listState = rememberLazyListState()
    // Keyed on the view model, so the load runs once per instance rather than on each
    // recomposition.
    LaunchedEffect(vm) {
        vm.getSupportTicket(true)
    }
    // Opening the chat reads the support answers, which clears the drawer's dot, once its own load has answered.
    LaunchedEffect(vm.ticket, vm.loading) {
        // Waits until loading is false, so nothing is marked read while the ticket is still being
        // fetched. The read == false check skips both a null ticket and one already read.
        if (!vm.loading && vm.ticket?.read == false) vm.readTicket()
    }
    // Keyed on the count, so each new comment scrolls to the last index; for example, 5 comments
    // scroll to item 4. The guard avoids index -1 on an empty list.
    LaunchedEffect(vm.comments.size) {
        if (vm.comments.isNotEmpty()) listState.scrollToItem(vm.comments.size - 1)
    }
    BasicScaffold(
        title = stringResource(CoreR.string.txt_support),
        onBackClick = { context.popBack() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
        ) {
            // Built once per composition of the column and called for each row index.
            val itemContent = ChatSupportItemContent(vm)
            // weight(1f) gives the list all the height left above the input row, which keeps the
            // row at the bottom.
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(vertical = 8.dp),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .testTag("support_chat_list")
            ) {
                // Rows are keyed by position only; the list reads the size of vm.comments, so a
                // new comment adds a row.
                items(vm.comments.size) { position ->
                    itemContent(this, position)
                }
            }
            HorizontalDivider(thickness = 1.dp, color = grayE4)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A controlled field: every keystroke writes vm.message, which feeds back in as
                // the value.
                TextField(
                    value = vm.message,
                    onValueChange = { vm.message = it },
                    placeholder = {
                        Text(
                            text = stringResource(CoreR.string.chat_write_a_message),
                            color = gray88,
                            fontSize = 13.sp,
                            fontFamily = montserrat
                        )
                    },
                    textStyle = TextStyle(color = black28, fontSize = 13.sp, fontFamily = montserrat),
                    shape = RoundedCornerShape(20.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = grayF4,
                        unfocusedContainerColor = grayF4,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    maxLines = 5,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("support_text_field")
                )
                // The tint turns purple only when the message has non-blank text; the tap itself
                // calls sendMessage in every case.
                Image(
                    painter = painterResource(R.drawable.send_chat),
                    contentDescription = stringResource(CoreR.string.chat_send),
                    colorFilter = ColorFilter.tint(if (vm.message.isBlank()) grayBC else purpleB0),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(32.dp)
                        .testTag("support_send")
                        .click { vm.sendMessage() }
                )
            }
        }
    }
}
