/*
 * Shows a chat comment field as a native EditText inside a LinearLayout through AndroidView and
 * keeps its text in step with ChatViewModel.commentChat. The factory builds the view, and its two
 * text watchers push each edit into the model, call controlMention, colour words that start with
 * "@" and cut input past ten lines. The update block copies the model's text back into the field
 * when they differ, then handles the cursor, focus and keyboard and picks the send button colour.
 * A DisposableEffect hides the keyboard when the composable leaves or the model changes.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get

import com.evrerio.us.core.R
import com.evrerio.us.core.context.getWannaAbstractActivity
import com.evrerio.us.core.utils.checkSpacesBreakLines
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.extension.controlMention
import com.evrerio.us.ui.resources.grayBC
import com.evrerio.us.ui.resources.purpleB0

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ChatTextField(
    model: ChatViewModel = ChatViewModel(), onClick: (() -> Unit)? = null
) {
    // This scope belongs to the composition, so the delayed keyboard jobs started in update are
    // cancelled when the composable leaves.
    val scope = rememberCoroutineScope()

    val ctx = LocalContext.current

    // The factory builds the view when AndroidView creates it, and update runs after that and
    // again on recomposition.
    AndroidView(
        factory = remember(model, onClick, ctx) {
            {
                val container = LinearLayout(it).apply {
                    isFocusableInTouchMode = true
                    isFocusable = true
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                // The field is disabled only when prefs exist and report no active session; if
                // prefs is null it stays enabled.
                val editText = EditText(it).apply {
                    model.prefs?.run {
                        if (!isSessionActive()) {
                            isEnabled = false
                        }
                    }
                    // setRawInputType gives the keyboard these flags without replacing the field's
                    // key listener.
                    setRawInputType(
                        InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    )
                    isSingleLine = false
                    // This caps the visible height at ten lines, and the second watcher also
                    // removes input that goes beyond ten lines.
                    maxLines = 10
                    // The cursor stays hidden until a tap or the update block turns it on.
                    isCursorVisible = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    hint = ctx.getString(com.evrerio.us.core.R.string.comment_placeholder)
                    setHintTextColor(
                        ContextCompat.getColor(
                            ctx,
                            com.evrerio.us.legacy.R.color.colorViewLightGrey
                        )
                    )
                    typeface = ResourcesCompat.getFont(it, R.font.montserrat_medium)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setBackgroundColor(ContextCompat.getColor(it, com.evrerio.us.R.color.transparent))
                    // A tap shows the cursor before running the optional onClick callback.
                    setOnClickListener {
                        isCursorVisible = true
                        onClick?.invoke()
                    }
                }

                editText.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The model keeps the text with every "@Deleted Account" removed, so it
                        // can differ from the field, and the next update pass then rewrites the
                        // field with the shorter text.
                        model.commentChat = s.toString().replace("@Deleted Account", "")
                        // Words are split only on single spaces, so a newline does not start a new
                        // word, and "a\n@b" is one word that does not start with "@".
                        val split = s.toString().split(" ")
                        controlMention(model, s.toString())
                        var count = 0
                        // Highlight every word that starts with "@" as a mention
                        split.forEach {
                            if (it.startsWith("@")) {
                                s?.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            editText.context, com.evrerio.us.legacy.R.color.dialogCrowdPromo
                                        )
                                    ), count, count + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            // count is the start offset of the next word, the current word's
                            // length plus one for the space. For "hi @bob x", "@bob" is coloured
                            // over 3 to 7 and the next word starts at 8.
                            count += it.length + 1
                        }

                    }

                })
                editText.addTextChangedListener(object : TextWatcher {
                    // Remove the last typed character once the text goes past ten lines
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (editText.lineCount > 10) {
                            // This deletes the one character before the cursor. With the cursor at
                            // 50, it removes the range 49 to 50.
                            editText.text?.delete(editText.selectionEnd - 1, editText.selectionStart)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })
                // The field must be child 0, because update finds it by that index.
                container.addView(editText, 0)
                container
            }
        },
        update = remember(model, scope) {
            {
                val editText = (it as LinearLayout)[0] as EditText
                // The field is rewritten only when it differs from the model, and the cursor then
                // moves to the end. Setting the text fires both watchers again, which write the
                // same text back to the model.
                if (model.commentChat != editText.text.toString()) {
                    editText.text = Editable.Factory.getInstance().newEditable(model.commentChat)
                    editText.setSelection(editText.text.length)
                }
                // A single space puts the cursor at 0, clears the model text, and after 400 ms
                // shows the cursor and the keyboard.
                if (model.commentChat == " ") {
                    editText.setSelection(0)
                    scope.launch {
                        delay(400)
                        editText.isCursorVisible = true
                        model.context?.getWannaAbstractActivity()?.showKeyboard(editText)
                    }
                    model.commentChat = ""
                } else if (model.commentChat.length > 2) {
                    model.context?.getWannaAbstractActivity()?.showKeyboard(editText)

                    scope.launch {
                        delay(400)
                        editText.isCursorVisible = true
                        model.context?.getWannaAbstractActivity()?.showKeyboard(editText)
                    }
                } else if (model.commentChat.isEmpty()) {
                    editText.isCursorVisible = false
                }
                // Focus is requested on every update pass, whatever branch ran.
                editText.requestFocus()
                // The send colour changes only when there is no media preview. It is gray when the
                // text is empty or checkSpacesBreakLines returns true, and purple otherwise.
                if (model.urlPreview.mediaUrl.isEmpty()) {
                    model.colorSend =
                        if (model.commentChat.isEmpty() || model.commentChat.checkSpacesBreakLines()) grayBC else purpleB0
                }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.4.dp)
    )
    // Keyed on model, onDispose also runs when a different model is passed, not only when the
    // composable leaves. It does nothing if the context does not resolve to the activity.
    DisposableEffect(model) {
        onDispose {
            model.context?.getWannaAbstractActivity()?.hideKeyboard()
        }
    }
}
