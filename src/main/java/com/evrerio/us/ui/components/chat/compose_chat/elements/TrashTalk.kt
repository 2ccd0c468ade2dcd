/*
 * Shows a panel of five suggested phrases for a chat, with a refresh button below them, in one of
 * two layouts chosen by isFromAddMedia. When the panel enters composition it calls getTrashTalk on
 * the TrashTalkViewModel and registers a disposal handler through onDisposeTrashTalk. The refresh
 * button calls getTrashTalk again. Tapping a phrase calls trackFirebaseEvent, passes that phrase's
 * text to the setTrashTalk extension on the ChatViewModel, and then calls onChange. The phrase
 * rows appear only while the ChatViewModel's prefs report an active session.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.R as CoreR
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.chat.compose_chat.TrashTalkViewModel
import com.evrerio.us.ui.components.chat.compose_chat.extension.setTrashTalk
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white

/**
 * The model supplies the five option texts and the context used to size the bottom spacer.
 * isFromAddMedia picks the dialog header and add-media wording instead of the illustration and
 * empty-chat wording. onChange, when given, runs after every phrase tap; when null it is skipped.
 */
@Composable
fun SetTrashTalk(
    model: TrashTalkViewModel = TrashTalkViewModel(),
    isFromAddMedia: Boolean = false,
    chatId: Int = 0,
    onChange: (() -> Unit)? = null,
) {
    // The ChatViewModel comes from getVM, not from a parameter. It receives the chosen phrase and
    // holds the prefs that decide session state.
    val vm = getVM(ChatViewModel::class.java)
    // A null prefs counts as no session. In that case the phrase rows are left out and the refresh
    // button is drawn in gray88, but the refresh click stays active either way.
    val isSessionActive = vm.prefs?.isSessionActive() ?: false
    // Keyed on model, so getTrashTalk runs when the panel first composes and again only if a
    // different model instance is passed, not on every recomposition.
    LaunchedEffect(key1 = model) {
        model.getTrashTalk()
    }

    // The DisposableEffect block must return a disposal result, so whatever onDisposeTrashTalk
    // returns for this mode and model is what runs when the panel leaves composition or the model
    // key changes.
    DisposableEffect(key1 = model) {
        onDisposeTrashTalk(isFromAddMedia, model)
    }
    // The outer column scrolls so the header, rows, button and bottom spacer stay reachable on
    // short screens. Add-media mode drops the 1dp side padding.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .background(white)
            .padding(horizontal = if (isFromAddMedia) 0.dp else 1.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Add-media mode shows the shared dialog title header with the suggestions label.
        // Otherwise the empty-chat illustration is shown, reusing that label as its content
        // description.
        if (isFromAddMedia) {
            SetTitleHeaderDialog(model, stringResource(id = CoreR.string.suggestions))
        } else {
            Image(
                painter = painterResource(id = R.drawable.papagaio_empty_chat),
                contentDescription = stringResource(id = CoreR.string.suggestions)
            )
        }
        // This line and the next both switch between add-media strings and empty-chat strings on
        // the same flag, so any new mode needs both branches updated.
        Text(
            text = if (isFromAddMedia) stringResource(id = CoreR.string.can_not_think_anything) else stringResource(
                id = CoreR.string.start_this_chat
            ),
            modifier = Modifier.padding(top = 10.dp),
            color = gray88,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = montserrat,
            textAlign = TextAlign.Center,
        )
        Text(
            text = if (isFromAddMedia) stringResource(id = CoreR.string.stir_chat_phrase_below) else stringResource(
                id = CoreR.string.comment_and_interact
            ),
            color = gray88,
            fontSize = 14.sp,
            fontWeight = FontWeight.Thin,
            fontFamily = montserrat,
            textAlign = TextAlign.Center,
        )
        // With no active session this column has no children, and because its height wraps its
        // content it takes no vertical space.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 11.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // All five rows share one pattern: a rounded purple border, padding, and a click
            // handler. The handler tracks chat_addmedia with type suggestions, passes that row's
            // option text to setTrashTalk, and then calls onChange last.
            if (isSessionActive) {
                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    text = model.firstOption.value,
                    modifier = Modifier
                        .border(1.dp, purpleB0, shape = RoundedCornerShape(20.dp))
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .click {
                            vm.trackFirebaseEvent("chat_addmedia", Bundle().apply { putString("type", "suggestions") })
                            // The option value is read inside the click lambda at tap time, so
                            // after a refresh the text passed on is the text the row is currently
                            // showing.
                            vm.setTrashTalk(model.firstOption.value)
                            onChange?.invoke()
                        },
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(5.dp))

                Text(
                    text = model.secondOption.value,
                    modifier = Modifier
                        .border(1.dp, purpleB0, shape = RoundedCornerShape(20.dp))
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .click {
                            vm.trackFirebaseEvent("chat_addmedia", Bundle().apply { putString("type", "suggestions") })
                            vm.setTrashTalk(model.secondOption.value)
                            onChange?.invoke()
                        },
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(5.dp))

                Text(
                    text = model.thirdOption.value,
                    modifier = Modifier
                        .border(1.dp, purpleB0, shape = RoundedCornerShape(20.dp))
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .click {
                            vm.trackFirebaseEvent("chat_addmedia", Bundle().apply { putString("type", "suggestions") })
                            vm.setTrashTalk(model.thirdOption.value)
                            onChange?.invoke()
                        },
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(5.dp))

                Text(
                    text = model.fourthOption.value,
                    modifier = Modifier
                        .border(1.dp, purpleB0, shape = RoundedCornerShape(20.dp))
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .click {
                            vm.trackFirebaseEvent("chat_addmedia", Bundle().apply { putString("type", "suggestions") })
                            vm.setTrashTalk(model.fourthOption.value)
                            onChange?.invoke()
                        },
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(5.dp))

                Text(
                    text = model.fifthOption.value,
                    modifier = Modifier
                        .border(1.dp, purpleB0, shape = RoundedCornerShape(20.dp))
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .click {
                            vm.trackFirebaseEvent("chat_addmedia", Bundle().apply { putString("type", "suggestions") })
                            vm.setTrashTalk(model.fifthOption.value)
                            onChange?.invoke()
                        },
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
        // Remembered so the same interaction source survives recomposition. With indication set to
        // null, the refresh row shows no ripple on press.
        val interactionSource = remember { MutableInteractionSource() }

        // The background colour reflects session state only. The click handler below calls
        // getTrashTalk whether or not a session is active.
        Row(
            modifier = Modifier
                .background(if (isSessionActive) purpleB0 else gray88, RoundedCornerShape(25.dp))
                .padding(horizontal = 8.dp, vertical = 10.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        model.getTrashTalk()
                    }
                ),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is empty because the label beside the icon already names the
            // action. ContentScale.None draws the icon at its own size.
            Image(
                painter = painterResource(id = R.drawable.refresh),
                contentDescription = "",
                contentScale = ContentScale.None
            )
            Text(
                text = stringResource(id = CoreR.string.refresh_suggestions),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = montserrat,
                textAlign = TextAlign.Center
            )
        }

        // Bottom space sized by the screen height in pixels
        model.context?.resources?.displayMetrics?.let {
            // If the context, resources or display metrics are null, the let block is skipped and
            // no bottom spacer is drawn at all.
            val height = it.heightPixels
            // Heights are physical pixels, checked top to bottom. For example, 1200 gives 100,
            // 1400 and 1800 both give 80, and 2110 gives 120. Anything below 1000 or above 2126,
            // such as 900 or 2400, falls to the else branch and gives 130.
            val bottomSpacerHeight = when {
                height in 1000..1300 -> 100
                height in 1301..1500 -> 80
                height in 1501..2099 -> 80
                height in 2100..2126 -> 120
                else -> 130
            }
            // The chosen number is applied as dp, not pixels, so the same value yields a taller
            // spacer in pixels on denser screens.
            Spacer(modifier = Modifier.height(bottomSpacerHeight.dp))
        }
    }
}
