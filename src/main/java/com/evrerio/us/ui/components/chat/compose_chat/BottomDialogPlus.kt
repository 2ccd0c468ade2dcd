/*
 * Shows the chat "add" bottom sheet, whose content switches on the string in
 * model.suggestionSheet. The values "trash", "gif" and "camera" show the suggestions panel, the
 * GIF grid and the image flow, and any other value, "neutral" included, shows the three-row menu.
 * The camera flow asks for camera permission, checks that the device is online, then opens the
 * cropper, and a cropped result is uploaded through editProfileVM. The close paths put
 * suggestionSheet back to "neutral" and set chatVM.showAddMenu to false, and those that hide the
 * sheet log a "chat_addmedia" event typed "dismissed".
 */
package com.evrerio.us.ui.components.chat.compose_chat

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.context.handleNoInternet
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.elements.SetGifGrid
import com.evrerio.us.ui.components.chat.compose_chat.elements.SetTrashTalk
import com.evrerio.us.ui.components.sheets.InsetSeparator
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.EditProfileViewModel
import com.evrerio.us.viewModels.contest.ContestProfileScreenPills
import kotlinx.coroutines.launch

/**
 * ModalBottomSheet and its state come from experimental Material3 APIs, and the permission state
 * comes from the experimental accompanist permissions API, so both opt-ins are needed.
 */
@OptIn(
    ExperimentalMaterial3Api::class,
    ExperimentalPermissionsApi::class
)
/**
 * The default for model is evaluated on each call that omits it, so callers pass their own
 * instance to keep suggestionSheet across recompositions. chatId is passed as given to
 * SetTrashTalk and SetGifGrid.
 */
@Composable
fun BottomDialogPlus(
    model: TrashTalkViewModel = TrashTalkViewModel(),
    chatId: Int = 0
) {
    val context = LocalContext.current
    // One interaction source is shared by every clickable here, and each of them passes indication
    // = null, so taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val cameraPermission = rememberPermissionState(
        Manifest.permission.CAMERA
    )
    val editProfileVM = getVM(EditProfileViewModel::class.java)
    val chatVM = getVM(ChatViewModel::class.java)
    // Registered during composition, which the launcher requires. A successful crop with a content
    // URI resets the sheet, closes the menu and logs an "image" event before the upload starts. A
    // failed or cancelled crop only resets the sheet and closes the menu.
    val imageCropLauncher = rememberLauncherForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            result.uriContent?.let { croppedImageUri ->
                model.suggestionSheet.value = "neutral"
                chatVM.showAddMenu = false
                chatVM.trackFirebaseEvent("chat_addmedia", bundleOf("type" to "image"))
                // The upload runs only when the cropped URI also resolves to a file path, and its
                // completion callback is empty.
                result.getUriFilePath(context)?.let { newPath ->
                    editProfileVM.uploadImageToS3(
                        croppedImageUri, newPath, context, "chat"
                    ) { }
                }
            }
        } else {
            chatVM.showAddMenu = false
            model.suggestionSheet.value = "neutral"
        }
    }

    // Swiping the sheet down or tapping the scrim goes through onDismissRequest, which resets the
    // same two pieces of state as the other close paths.
    ModalBottomSheet(
        onDismissRequest = {
            model.suggestionSheet.value = "neutral"
            chatVM.showAddMenu = false
        },
        sheetState = sheetState) {
        Column(modifier = Modifier
            .background(Color.White)
            .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Matching is on exact strings, so any unknown value falls through to the menu.
            when(model.suggestionSheet.value) {
                "trash" -> SetTrashTalk(model, isFromAddMedia = true, chatId) {
                    model.suggestionSheet.value = "neutral"
                    chatVM.showAddMenu = false
                }
                "gif" -> SetGifGrid(chatId) {
                    chatVM.trackFirebaseEvent("chat_addmedia", bundleOf("type" to "gif"))
                    model.suggestionSheet.value = "neutral"
                    chatVM.showAddMenu = false
                }
                "camera" -> {
                    // Runs on every recomposition while the state is "camera". The safe call means
                    // nothing is saved when prefs is null.
                    editProfileVM.prefs?.savedContestPill = ContestProfileScreenPills.CHAT.id.toString()

                    // Without permission, the request is launched once and the sheet stays on
                    // "camera". Once permission is granted, the effect runs again and reaches the
                    // cropper branch.
                    LaunchedEffect(cameraPermission.status) {
                        if (!cameraPermission.status.isGranted) {
                            // When a rationale should be shown, this empty branch does nothing.
                            // The sheet then stays on "camera", where only the divider and Cancel
                            // below are drawn.
                            if (cameraPermission.status.shouldShowRationale) {
                            } else {
                                cameraPermission.launchPermissionRequest()
                            }
                        } else {
                            // Connectivity is checked only after permission is granted, so an
                            // offline user can still be asked for the camera.
                            if (context.isOnline()) {
                                // The cropper is launched once from this effect, and the sheet is reset
                                // to "neutral" right after, so the next recomposition falls back to
                                // the menu instead of re-entering this branch.
                                imageCropLauncher.launch(
                                    CropImageContractOptions(
                                        null, CropImageOptions(
                                            imageSourceIncludeGallery = true,
                                            imageSourceIncludeCamera = true
                                        )
                                    )
                                )

                                model.suggestionSheet.value = "neutral"
                            } else {
                                // Unlike the online path, this one also closes the menu at once,
                                // because no crop result will come back to close it.
                                model.suggestionSheet.value = "neutral"
                                chatVM.showAddMenu = false
                                context.handleNoInternet()
                            }
                        }
                    }
                }
                else -> {
                    // The collapse graphic at the top works as a close handle. Tapping it animates
                    // the sheet away and clears the flag only after the animation ends.
                    Image(painter = painterResource(id = R.drawable.collapse_create_bet),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 20.dp)
                            .clickable(
                                interactionSource = interactionSource, indication = null
                            ) {
                                coroutineScope
                                    .launch { sheetState.hide() }
                                    .invokeOnCompletion {
                                        // invokeOnCompletion also fires when hide() is cancelled,
                                        // so the visibility check keeps an interrupted hide from
                                        // logging a dismissal or closing the menu.
                                        if (!sheetState.isVisible) {
                                            chatVM.trackFirebaseEvent("chat_addmedia", bundleOf("type" to "dismissed"))
                                            chatVM.showAddMenu = false
                                        }
                                    }
                            })

                    // Each menu row only sets suggestionSheet, and the recomposition that follows
                    // swaps this menu for the chosen panel.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 14.dp, vertical = 10.dp)
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = interactionSource, indication = null
                            ) { model.suggestionSheet.value = "trash" },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painter = painterResource(id = R.drawable.suggestion_icon), contentDescription = null)
                        Text(
                            text = stringResource(id = CoreR.string.suggestions),
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 16.dp),
                            color = black28, fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = montserrat
                        )
                    }

                    // Divider between the suggestions and GIF rows.
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        thickness = 1.3.dp,
                        color = grayE4
                    )

                    // The GIF row switches to "gif", which also hides the Cancel footer below.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 14.dp, vertical = 10.dp)
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = interactionSource, indication = null
                            ) { model.suggestionSheet.value = "gif" }, verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painter = painterResource(id = R.drawable.gif_icon), contentDescription = null)
                        Text(
                            text = "GIF",
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 16.dp),
                            color = black28, fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = montserrat
                        )
                    }

                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        thickness = 1.3.dp,
                        color = grayE4
                    )

                    // The image row switches to "camera", which starts the permission and cropper
                    // effect on the next composition.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 14.dp, vertical = 10.dp)
                            .fillMaxWidth()
                            .clickable(interactionSource = interactionSource, indication = null) { model.suggestionSheet.value = "camera" },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painter = painterResource(id = R.drawable.image_icon_pop_chat), contentDescription = null)
                        Text(
                            text = stringResource(id = CoreR.string.image),
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 16.dp),
                            color = black28, fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = montserrat
                        )
                    }
                }
            }

            // The footer is drawn in every state except "gif". For example, in "trash" the
            // divider's top padding is 16.dp, while in "neutral" or "camera" it is 10.dp.
            if (model.suggestionSheet.value != "gif") {
                Divider(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = if (model.suggestionSheet.value == "trash") 16.dp else 10.dp,
                        end = 16.dp,
                        bottom = 10.dp
                    ),
                    thickness = 1.3.dp,
                    color = grayE4
                )

                // Cancel starts the hide animation, then resets the sheet to "neutral" right away.
                // The menu therefore reappears while the sheet slides out, and the dismissed event
                // and flag change wait for the animation to finish.
                Text(
                    text = stringResource(id = CoreR.string.cancel),
                    modifier = Modifier
                        .padding(bottom = 32.dp)
                        .clickable(
                            interactionSource = interactionSource, indication = null
                        ) {
                            // launch returns without waiting, so the reset below runs before
                            // hide() completes.
                            coroutineScope
                                .launch { sheetState.hide() }
                                .invokeOnCompletion {
                                    if (!sheetState.isVisible) {
                                        chatVM.trackFirebaseEvent("chat_addmedia", bundleOf("type" to "dismissed"))
                                        chatVM.showAddMenu = false
                                    }
                                }
                            model.suggestionSheet.value = "neutral"
                        },
                    color = purpleB0, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = montserrat
                )
            }
            // The separator closes every state, the GIF grid included.
            InsetSeparator()
        }
    }
}
