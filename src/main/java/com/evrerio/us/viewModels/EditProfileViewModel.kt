package com.evrerio.us.viewModels

import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.UrlPreview
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.evrerio.us.core.R
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.longToast
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.legacy.databinding.ActivityEditProfileBinding
import com.evrerio.us.models.profile.ImageUploadBody
import com.evrerio.us.models.profile.UpdateProfileBody
import com.evrerio.us.models.profile.UserProfile
import com.evrerio.us.ui.home.extensions.PROFILE_EDIT
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/** Folder of profile pictures; chat images go to "chat". */
const val PROFILE_IMAGE_FOLDER = "EDIT"

/**
 * The own profile being edited, and the image uploads of the profile and chat screens.
 */
@HiltViewModel
class EditProfileViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * Builds the model without an api client, prefs or event bus.
     */
    constructor() : this(null)

    /** The own profile as stored on the server. */
    var user by mutableStateOf<UserProfile?>(null)

    /** The profile picture uploaded on this visit; saved with the next update. */
    var uploadedImage: String? = null

    /** Where the last uploaded image (of any folder) can be read. */
    var lastUploadedImage: String? = null

    /**
     * Starts an edit: a picture uploaded on an earlier visit and never saved is dropped, and the
     * own profile is taken from the profile screen or asked for when it is not known yet.
     */
    override fun initViewModel() {
        // Cleared before the checks below, so this happens even when the profile needs no reload.
        uploadedImage = null
        val ownId = prefs?.userID ?: return
        // The own profile is already held; nothing to load.
        if (user?.id == ownId) return
        // The profile screen's copy is taken only when it is the own profile, not another user's
        // on display.
        context?.getViewModel(UserProfileViewModel::class.java)?.user?.takeIf { it.id == ownId }?.let {
            user = it
            return
        }
        modelScope.launch {
            val client = doWhenOnline() ?: return@launch
            client.getUserProfile(ownId)?.result(this@EditProfileViewModel, onSuccess = {
                user = it.data
            })
        }
    }

    /**
     * Uploads the cropped image at [filePath] (read through [uri] when the file can't be read)
     * into [folder]; [onDone] runs once the image is stored.
     */
    fun uploadImageToS3(uri: Uri, filePath: String, context: Context, folder: String, onDone: () -> Unit) {
        load {
            // The file is read first; when that fails or throws, the content uri is tried. Nothing
            // readable ends the upload without a message.
            val bytes = withContext(Dispatchers.IO) {
                runCatching { File(filePath).readBytes() }.getOrNull()
                    ?: runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            } ?: return@load
            val client = doWhenOnline(whenOffline = {
                context.longToast(context.getString(R.string.toast_network_error))
            }) ?: return@load
            // The whole image travels Base64-encoded in the body, without line breaks; the type
            // falls back to image/jpeg when the resolver knows none.
            val body = ImageUploadBody(
                folder = folder,
                file_name = File(filePath).name,
                content_type = context.contentResolver.getType(uri) ?: "image/jpeg",
                data = Base64.encodeToString(bytes, Base64.NO_WRAP)
            )
            // With no url in the answer, no field changes and onDone never runs.
            client.uploadImage(body)?.result(this, onSuccess = {
                val url = it.url ?: return@result
                lastUploadedImage = url
                if (folder == PROFILE_IMAGE_FOLDER) uploadedImage = url
                // an image picked in a chat's "+" sheet waits there for the send button
                if (folder == "chat") getVM(ChatViewModel::class.java)?.urlPreview = UrlPreview(mediaUrl = url, mediaType = "image")
                onDone()
            }, onError = {
                context.longToast(it.message())
            })
        }
    }

    /**
     * Saves the form (the "@" shown before the username is not part of it) and the uploaded
     * picture, then goes back.
     */
    fun updateUserProfile(context: Context, binding: ActivityEditProfileBinding) {
        // Every "@" is removed, not only a leading one: " @ann@ " becomes "ann".
        val username = binding.userNameEdtTxt.text.toString().replace("@", "").trim()
        if (username.isEmpty()) {
            binding.userNameEdtTxt.error = context.getString(R.string.username_required)
            return
        }
        // With no new upload, the current image is sent back so the picture is kept.
        val body = UpdateProfileBody(
            full_name = binding.fullNameEdtTxt.text.toString().trim(),
            username = username,
            title = binding.bioEdtTxt.text.toString().trim(),
            image = uploadedImage ?: user?.image
        )
        hideKeyboard()
        load {
            val client = doWhenOnline(whenOffline = {
                context.longToast(context.getString(R.string.toast_network_error))
            }) ?: return@load
            // The session username follows the saved one; uploadedImage is cleared because it is
            // now part of user.
            client.updateUserProfile(body)?.result(this, onSuccess = {
                val saved = it.data ?: return@result
                user = saved
                uploadedImage = null
                prefs?.sessionUser = prefs?.sessionUser?.copy(username = saved.username)
                // The profile on display shows the change at once.
                this.context?.getViewModel(UserProfileViewModel::class.java)?.let { profileVM ->
                    if (profileVM.userId == saved.id) profileVM.user = saved
                }
                trackFirebaseEvent(PROFILE_EDIT, null)
                this.context?.popBack()
            }, onError = {
                context.longToast(it.message())
            })
        }
    }
}
