package com.evrerio.us.ui.profile

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.evrerio.us.core.R
import com.evrerio.us.legacy.databinding.ActivityEditProfileBinding
import com.evrerio.us.viewModels.EditProfileViewModel

/** Letters, digits, "." and "_" make a username. */
private val USERNAME_CHARACTERS = Regex("[A-Za-z0-9._]*")

/**
 * True when the form or the picture differs from the stored profile; the "@" shown before the
 * username is not part of it.
 */
fun hasProfileChanges(editVM: EditProfileViewModel, binding: ActivityEditProfileBinding): Boolean =
    editVM.uploadedImage != null ||
        editVM.user?.full_name.orEmpty() != binding.fullNameEdtTxt.text.toString() ||
        editVM.user?.username.orEmpty() != binding.userNameEdtTxt.text.toString().replace("@", "") ||
        editVM.user?.title.orEmpty() != binding.bioEdtTxt.text.toString()

/**
 * OK is enabled while something differs from the stored profile, dimmed and blocked otherwise (as
 * manageOkBtnClick in EditProfileLayout.kt does).
 */
private fun updateOkButton(editVM: EditProfileViewModel, binding: ActivityEditProfileBinding) {
    val enabled = hasProfileChanges(editVM, binding)
    // Half alpha marks OK as unavailable while nothing differs from the stored profile.
    binding.okImg.alpha = if (enabled) 1.0f else 0.5f
    // Clickable and enabled are both cleared so a tap on the dimmed button does nothing.
    binding.okImg.isClickable = enabled
    binding.okImg.isEnabled = enabled
}

/**
 * Re-checks the OK button after every edit of the full name.
 */
class FullNameTextWatcher(
    private val editVM: EditProfileViewModel,
    private val binding: ActivityEditProfileBinding
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        updateOkButton(editVM, binding)
    }
}

/**
 * Keeps the username shown as "@name" while it is typed (deleting everything leaves the field
 * empty) and flags characters a username can't have.
 */
class UserNameTextWatcher(
    private val binding: ActivityEditProfileBinding,
    private val context: Context,
    initialLength: Int,
    private val editVM: EditProfileViewModel
) : TextWatcher {

    /** Length of the text before the last change. */
    private var lastLength = initialLength

    /** True while this watcher rewrites the text itself. */
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // s.replace below fires this callback again. The flag makes that nested call return at
        // once instead of recursing. A null text is ignored.
        if (formatting || s == null) return
        // Every "@" and space is dropped before checking, e.g. "@jo hn" gives "john".
        val name = s.toString().replace("@", "").replace(" ", "")
        // Deleting means the text is shorter than after the previous change. For example,
        // backspacing "@j" (2) to "@" (1) leaves an empty name while deleting, so the field is
        // cleared. Otherwise the "@" would be put straight back and could never be removed.
        val deleting = s.length < lastLength
        val formatted = if (name.isEmpty() && deleting) "" else "@$name"
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        // Taken after any rewrite, so the next comparison starts from the text actually shown.
        lastLength = s.length
        // Only the cleaned name is checked, so "@" and spaces never raise the error.
        binding.userNameEdtTxt.error =
            if (USERNAME_CHARACTERS.matches(name)) null else context.getString(R.string.username_characters)
        updateOkButton(editVM, binding)
    }
}

/**
 * Re-checks the OK button after every edit of the bio.
 */
class BioTextWatcher(
    private val binding: ActivityEditProfileBinding,
    private val editVM: EditProfileViewModel
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        updateOkButton(editVM, binding)
    }
}
