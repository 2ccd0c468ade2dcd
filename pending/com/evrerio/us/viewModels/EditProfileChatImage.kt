package com.evrerio.us.viewModels

// PENDING (profile area): compiles once the chat area's ChatViewModel, createPost and
// PostBodyParlay exist. Move this file to src/main/java/com/evrerio/us/viewModels/ and add, in
// EditProfileViewModel.uploadImageToS3's onSuccess after `lastUploadedImage = url`, the line
//     if (folder == CHAT_IMAGE_FOLDER) postChatImage(url)
// so an image picked in the chat's "+" sheet (BottomDialogPlus, folder "chat") is posted to the
// chat on display once it is uploaded. Adjust the PostBodyParlay argument names to the chat
// area's declaration if they differ.

import com.evrerio.us.models.PostBodyParlay
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.extension.createPost

/** Folder of images posted in a chat. */
const val CHAT_IMAGE_FOLDER = "chat"

/** Posts the uploaded image at [url] as a comment of the chat on display (its id and type). */
fun EditProfileViewModel.postChatImage(url: String) {
    val chatVM = context?.getViewModel(ChatViewModel::class.java) ?: return
    chatVM.createPost(
        PostBodyParlay(
            mediaType = "image",
            mediaUrl = url,
            contestParlay = chatVM.id,
            text = ""
        ),
        chatVM.type,
        onSuccess = { },
        onError = { context?.shortToast(it.message()) }
    )
}
