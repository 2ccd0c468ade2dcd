/*
 * Renders the profile edit screen by hosting an inflated ActivityEditProfileBinding under
 * ScreenHeader in Compose and wiring its views to EditProfileViewModel. Tapping the change-image
 * text checks the camera permission, then opens the image cropper. A successful crop is shown with
 * Glide and uploaded through editVM, and the upload callback sets isProfileImageChanged and
 * enables the OK button through manageOkBtnClick. Both the OK button and the Save choice in the
 * back dialog call editVM.updateUserProfile. Back goes through alertMessageForUpdate, which pops
 * straight back when nothing differs from editVM.user and otherwise asks whether to save or
 * discard.
 */
package com.evrerio.us.ui.profile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.Window
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.evrerio.us.core.R
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.popBack
import com.evrerio.us.legacy.databinding.ActivityEditProfileBinding
import com.evrerio.us.ui.components.bars.ScreenHeader
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.viewModels.EditProfileViewModel
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

@Composable
fun EditProfileLayout() {
    val context = LocalContext.current
    val editVM = getVM(EditProfileViewModel::class.java)
    val homeVM = getVM(HomeActivityViewModel::class.java)
    // Remembered, so a recomposition during an upload does not lose the changed image.
    var isProfileImageChanged by remember { mutableStateOf(false) }
    // A plain local rather than remembered state; it holds the binding only after the
    // AndroidViewBinding update block below has assigned it.
    var binding: ActivityEditProfileBinding? = null


    val cropImageOptions: CropImageOptions = CropImageOptions(
        imageSourceIncludeCamera = true,
        imageSourceIncludeGallery = true,
    )
    // Null as the first argument means no preset image URI, so the cropper starts from the camera
    // and gallery sources allowed above.
    val cropImageContractOptions = CropImageContractOptions(null, cropImageOptions)

    // Continues only for a successful crop that has both a content URI and a resolvable file path,
    // since the upload takes both; any other result is dropped without feedback.
    val cropImageLauncher = rememberLauncherForActivityResult(CropImageContract()) {
        if (it.isSuccessful) {
            val uriContent: Uri? = it.uriContent
            if (uriContent != null) {

                val filePath: String? = it.getUriFilePath(context = context)
                if (filePath != null) {
                    // Nothing happens if the update block has not assigned the binding yet.
                    binding?.let {
                        // Clear the current image before showing the cropped one
                        Glide.with(context)
                            .load("")
                            .circleCrop()
                            .into(binding!!.profileImg)

                        // The cropped image is drawn and uploaded inside the block handed to
                        // editVM.delay with 1000, after the blank load above.
                        editVM.delay(1000) {
                            Glide.with(context)
                                .load(uriContent)
                                .circleCrop()
                                .into(binding!!.profileImg)
                            editVM.uploadImageToS3(
                                uriContent,
                                filePath,
                                context,
                                "EDIT"
                            ) {
                                // Set from the upload callback rather than right after the crop,
                                // so the back check and the OK button react only once the upload
                                // reports back.
                                isProfileImageChanged = true
                                manageOkBtnClick(false, binding!!)
                            }
                        }
                    }
                }
            }
        }
    }

    // On grant this opens the cropper directly, without the online check done in the change-image
    // click handler; on denial nothing happens.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Permission is granted. Continue the action or workflow in your app.
                cropImageLauncher.launch(cropImageContractOptions)
            }
        }

    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        ScreenHeader()
        // The factory inflates the layout once, while the trailing block runs against that binding
        // and can run again later, which is why the guards below exist.
        AndroidViewBinding(
            factory = ActivityEditProfileBinding::inflate,
            modifier = Modifier.fillMaxSize()
        ) {
            binding = this
            // The OK button starts dimmed and disabled; manageOkBtnClick(false, ...) turns it on,
            // as the upload callback does.
            binding!!.okImg.alpha = 0.5f
            binding!!.okImg.isClickable = false
            binding!!.okImg.isEnabled = false

            this.backBtn.setOnClickListener {
                // The image flag passed in is the value current when the click happens.
                homeVM.clickOnce {
                    alertMessageForUpdate(
                        context,
                        this,
                        editVM,
                        isProfileImageChanged
                    )
                }
            }

            this.okImg.setOnClickListener {
                editVM.updateUserProfile(context, this)
            }

            // Loads the stored profile image only when the user has a non-blank image value.
            editVM.user?.image?.let {
                if (it.isNotBlank()) {
                    Glide.with(context)
                        .load(it)
                        .circleCrop()
                        .into(binding!!.profileImg)
                }
            }

            // This block runs again on each recomposition and profile change: the fields are filled
            // only from a profile they were not filled from yet, so what is typed stays.
            if (this.fullNameEdtTxt.tag !== editVM.user) {
                this.fullNameEdtTxt.tag = editVM.user
                this.fullNameEdtTxt.setText(editVM.user?.full_name)
                this.userNameEdtTxt.setText(editVM.user?.username)
                this.bioEdtTxt.setText(editVM.user?.title)
            }

            this.txtChangeImg.setOnClickListener {
                // The camera permission gates the cropper even though the gallery is offered too;
                // when it is granted, an offline device gets a toast instead.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (context.isOnline()) {
                        cropImageLauncher.launch(cropImageContractOptions)
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.toast_network_error),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    // Without the permission, a request is made, and the cropper opens from its
                    // result callback if it is granted.
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }

            // The watchers are added once per inflated view, not again on each run of this block.
            if (this.root.tag == null) {
                this.root.tag = true
                //for full name
                this.fullNameEdtTxt.addTextChangedListener(
                   FullNameTextWatcher(editVM, binding!!)
                )
                //for user name
                this.userNameEdtTxt.addTextChangedListener(
                    UserNameTextWatcher(binding!!, context, 0, editVM)
                )

                //Bio
                this.bioEdtTxt.addTextChangedListener(
                    BioTextWatcher(binding!!, editVM)
                )
            }

        }
    }
    // Sets the popup slug once when the screen enters composition with this editVM.
    LaunchedEffect(key1 = editVM) {
        InAppPopupViewModel.slug = "user_profile__edit__enter"
    }

    DisposableEffect(key1 = homeVM) {
        // Re-initialises homeVM when this screen leaves the composition.
        onDispose {
            homeVM.initViewModel()
        }
    }
}

/**
 * A disable value of true dims the OK image to 0.5 alpha and blocks clicks; false restores full
 * alpha and enables it.
 */
fun manageOkBtnClick(disable: Boolean, binding: ActivityEditProfileBinding) {
    if (disable) {
        binding.okImg.alpha = 0.5f
        binding.okImg.isClickable = false
        binding.okImg.isEnabled = false
    } else {
        binding.okImg.alpha = 1.0f
        binding.okImg.isClickable = true
        binding.okImg.isEnabled = true
    }
}

/**
 * Decides how back navigation leaves the edit screen: with no differences it pops straight back;
 * otherwise it shows a non-cancelable dialog where Discard pops back and Save calls
 * updateUserProfile.
 */
fun alertMessageForUpdate(
    context: Context,
    binding: ActivityEditProfileBinding,
    editVM: EditProfileViewModel,
    isProfileChanged: Boolean
) {
    // The username is compared with every "@" removed, so "@abc" in the field matches a stored
    // "abc". If editVM.user is null, each left side is null and never equals the field text, so
    // the dialog is shown.
    if (editVM.user?.full_name == binding.fullNameEdtTxt.text.toString() &&
        editVM.user?.username == binding.userNameEdtTxt.text.toString()
            .replace("@", "") &&
        editVM.user?.title == binding.bioEdtTxt.text.toString() &&
        !isProfileChanged

    ) {
        context.popBack()
        return
    }
    val alert = AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.would_you_like_to_save_changes))
        .setCancelable(false)
        .setNegativeButton(
            context.getString(R.string.discard)
        ) { dialog, _ ->
            dialog.dismiss()
            context.popBack()
        }
        .setPositiveButton(
            context.getString(R.string.save)
        ) { dialog, _ ->
            dialog!!.dismiss()
            // Unlike Discard, Save does not call popBack here.
            editVM.updateUserProfile(context, binding)

        }.create()
    // Requested on the created dialog before show, since a window feature has to be requested
    // before the dialog's content is set up.
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
    alert.show()
}
