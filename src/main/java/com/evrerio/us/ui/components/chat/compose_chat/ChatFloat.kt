/*
 * Draws a floating switcher for a chat's notification level: a round main button shows the current
 * level and opens two more buttons for the other levels, and a toast banner beside it names the
 * level. The level is the integer model.notificationLevel, compared against RING, AT, NO_RING and
 * NOT_STATE. Picking a level calls model.updateChatSetting with "all", "some" or "none" and a
 * callback that logs an analytics event and writes the new level. Three remembered holders drive
 * the view: isMenuOpen shows the extra buttons, toastChatVisible shows the banner, and clicked
 * blocks taps. Each toast path clears clicked and posts a 3 s main-thread task that hides the
 * toast and turns taps back on.
 */
package com.evrerio.us.ui.components.chat.compose_chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.models.response.NotificationSettings
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray55

/**
 * Level for every notification of the chat, sent as "all". The toast and the icon choices test the
 * literal values 0 and 1, not these names, so changing a value here means changing those literals
 * too.
 */
const val RING = 0
/**
 * Level for replies and mentions only, sent as "some". The middle button sends it from RING, and
 * the bottom button sends it from NO_RING.
 */
const val AT = 1
/**
 * Muted level, sent as "none". Any value other than 0 or 1 gets the muted icon and text in the
 * toast and on the main button.
 */
const val NO_RING = 2
/**
 * No when branch names this value, so it falls into the else branches. With the menu open, the
 * main, middle and bottom buttons all send "none" from this level. The middle button does this
 * even though it shows the ring bell icon.
 */
const val NOT_STATE = -1

/**
 * The UI holders are remembered here and survive recomposition. The level itself is read from and
 * written to model on every tap and every render. The toast sits to the left of a column of up to
 * three buttons.
 */
@Composable
fun ChatFloat(
    model: ChatViewModel = ChatViewModel()
) {
    // Shows the middle and bottom buttons and dims the main icon. A tap on the main button while
    // it is false sets it to true. Every path that starts a toast also sets it back to false,
    // either at once or inside the request callback.
    val isMenuOpen = remember { mutableStateOf(false) }
    // Click gate for the main and middle buttons. Each time a toast is shown it is set to false,
    // and 3 s later it is set back to true, so taps made while the toast is up are ignored.
    // It is not saved: a chat rebuilt from saved state has no pending reset, so it starts over as
    // true. The bottom button's handler does not consult it.
    val clicked = remember { mutableStateOf(true) }
    // Notification level as last confirmed by a settings update callback
    var confirmedLevel = model.notificationLevel
    // Drives the AnimatedVisibility of the toast banner. It is set to true together with clicked =
    // false, and the same delayed task that restores clicked sets it back to false after 3 s.
    val toastChatVisible = remember { mutableStateOf(false) }
    // Arrangement.End keeps the button column against the right edge. The toast therefore appears
    // to the left of the buttons when shown, and both are aligned to the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 5.dp, top = 10.dp, end = 7.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // Besides the enter and exit transition, animateContentSize uses a low-bouncy,
        // low-stiffness spring, so the banner settles softly when its size changes.
        AnimatedVisibility(
            visible = toastChatVisible.value,
            modifier = Modifier
                .animateContentSize(
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioLowBouncy,
                        stiffness = Spring.StiffnessLow,
                    )
                ),
        ) {
            // The rounded banner uses a translucent dark fill so that the white text stays
            // readable over chat content.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = Color(0xCC2B2A28)
            ) {
                // The width is fixed at 220 dp, so longer headings wrap within the Text below,
                // which allows at most 3 lines.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 14.dp, vertical = 12.dp)
                        .width(220.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Reads model.notificationLevel at composition time, so the toast shows the level the
                    // callbacks have stored, not the level that was tapped.
                    val toastIcon = when(model.notificationLevel) {
                        // 0 is RING and 1 is AT. Every other value, including NO_RING and
                        // NOT_STATE, gets the muted icon.
                        0 -> painterResource(R.drawable.ring_bell)
                        1 -> painterResource(id = R.drawable.at_icon_chat)
                        else -> painterResource(id = R.drawable.no_ring)
                    }
                    // The same content description is used for all three icons.
                    Image(painter = toastIcon, contentDescription = "bell")

                    // The heading uses the same 0, 1 and else split as the icon above, so the icon
                    // and text always describe the same level.
                    val stringHeading = when(model.notificationLevel) {
                        0 -> stringResource(id = com.evrerio.us.core.R.string.receive_all_notifications_for_this_chat)
                        1 -> stringResource(id = com.evrerio.us.core.R.string.only_receive_notifications_for_replies_and_mentions)
                        else -> stringResource(id = com.evrerio.us.core.R.string.notifications_muted_for_this_chat)
                    }
                    Text(text = stringHeading,
                        modifier = Modifier.padding(start = 10.dp, end = 0.dp),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = montserrat,
                        textAlign = TextAlign.Start,
                        maxLines = 3
                    )
                }
            }
        }
        // The children stack top to bottom: the main button is always shown, and the middle and
        // bottom buttons appear only while isMenuOpen is true.
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With the level at RING or AT, the main button never changes the setting. When the
            // menu is closed, a tap logs the current level and opens the menu. When the menu is
            // open, a tap closes it and shows the toast for the current level. Only from other
            // levels can it send a request.
            FloatingActionButton(
                onClick = {
                    if(clicked.value) {
                        // The whole handler is skipped while clicked is false, so taps during a
                        // toast's 3 s window do nothing.
                        when(model.notificationLevel) {
                            // Example: the level is RING and the menu is closed. The first tap
                            // logs "all" with isExpanded false and opens the menu. A second tap
                            // closes the menu, shows the "all notifications" toast and blocks taps
                            // for 3000 ms.
                            RING -> {
                                if(isMenuOpen.value) {
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    isMenuOpen.value = false
                                    // The task is posted on the main looper, so the state writes
                                    // in it run on the UI thread. The delay of 3 * 1000 ms matches
                                    // the window described for clicked.
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else {
                                    // isExpanded false marks the tap that opened the menu.
                                    // updated_to carries the level already in force, and no
                                    // request is sent.
                                    model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                        putBoolean("isExpanded", false)
                                        putString("updated_to", "all")
                                    })
                                    isMenuOpen.value = true
                                }
                            }
                            // This branch mirrors the RING branch. The only difference is that it
                            // logs "some" when it opens the menu.
                            AT -> {
                                if(isMenuOpen.value) {
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    isMenuOpen.value = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else {
                                    model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                        putBoolean("isExpanded", false)
                                        putString("updated_to", "some")
                                    })
                                    isMenuOpen.value = true
                                }
                            }
                            else -> {
                                // Here notificationLevel is neither RING nor AT, so this branch is only
                                // reached for values other than NO_RING, such as NOT_STATE. It
                                // sends "none", and the toast and timer start only when the update
                                // callback runs.
                                if(model.notificationLevel != NO_RING && isMenuOpen.value) {
                                    // The callback is the first argument. The event, the level
                                    // change, closing the menu and the toast all happen inside it,
                                    // so until it runs the menu stays open and clicked stays true.
                                    model.updateChatSetting({
                                        model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                            putBoolean("isExpanded", true)
                                            putString("updated_to", "none")
                                        })
                                        clicked.value = false
                                        model.notificationLevel = NO_RING
                                        isMenuOpen.value = false
                                        toastChatVisible.value = true
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            {
                                                clicked.value = true
                                                toastChatVisible.value = false
                                            }, 3 * 1000
                                        )
                                    }, model.type, model.id, NotificationSettings("none"))
                                }
                                else if(model.notificationLevel == NO_RING && isMenuOpen.value) {
                                    // For NO_RING with the menu open, no request is sent. The tap
                                    // only closes the menu and confirms the muted level with the
                                    // toast.
                                    toastChatVisible.value = true
                                    clicked.value = false
                                    isMenuOpen.value = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else
                                    isMenuOpen.value = true
                            }
                        }
                    }
                }, modifier = Modifier
                    .padding(start = 10.dp, top = 6.dp, bottom = 5.dp)
                    .width(44.dp)
                    .height(44.dp)
                    .shadow(
                        elevation = 5.dp,
                        shape = CircleShape,
                        clip = false,
                        ambientColor = Color(0x26000000),
                        spotColor = Color(0x26000000),
                    ),
                shape = CircleShape,
                containerColor = Color.White,
                contentColor = gray55
            ) {
                // The main icon shows the level in force: the ring bell for 0, the at icon for 1,
                // and the muted icon for anything else.
                val mainButtonIcon = when(model.notificationLevel) {
                    0 -> painterResource(R.drawable.ring_bell)
                    1 -> painterResource(id = R.drawable.at_icon_chat)
                    else -> painterResource(id = R.drawable.no_ring)
                }
                // At 0.6 alpha the icon is dimmed while the menu is open, which marks that the
                // button is expanded.
                Icon(painter = mainButtonIcon, contentDescription = "", modifier = Modifier.alpha(if(isMenuOpen.value) 0.6f else 1f))
            }
            // Middle button. It toggles between "all" and "some": from RING it sends "some", and
            // from AT or NO_RING it sends "all". When confirmedLevel is not one of the three levels,
            // no request is sent.
            AnimatedVisibility(
                visible = isMenuOpen.value
            ) {
                // Taps on this button are gated by clicked like the main button. The first when
                // sends a request based on confirmedLevel. The second when, based on
                // model.notificationLevel, closes the menu and shows the toast.
                FloatingActionButton(
                    onClick = {
                        if(clicked.value) {
                            // The request is only started here. notificationLevel and confirmedLevel change
                            // inside the callback, whenever updateChatSetting invokes it.
                            when (confirmedLevel) {
                                // Example: both levels are RING and the menu is open. A tap sends
                                // "some". If the callback has not run yet, the second when still
                                // sees RING, so it closes the menu and starts the 3 s toast. The
                                // callback then sets both levels to AT.
                                RING -> {
                                    model.updateChatSetting( {
                                        model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                            putBoolean("isExpanded", true)
                                            putString("updated_to", "some")
                                        })
                                        model.notificationLevel = AT
                                        confirmedLevel = AT
                                    }, model.type, model.id, NotificationSettings("some"))
                                }
                                // AT and NO_RING share this branch, so from either level the
                                // middle button sends "all" and the callback sets RING.
                                AT, NO_RING -> {
                                    model.updateChatSetting( {
                                        model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                            putBoolean("isExpanded", true)
                                            putString("updated_to", "all")
                                        })
                                        model.notificationLevel = RING
                                        confirmedLevel = RING
                                    }, model.type, model.id, NotificationSettings("all"))
                                }
                            }

                            // This reads model.notificationLevel as it stands right after the request
                            // call. If the callback has not run yet, this is still the level from
                            // before the switch. This block decides whether to close the menu and
                            // show the toast.
                            when(model.notificationLevel) {
                                // The button is only shown while the menu is open, so the usual
                                // path is the first one, which closes the menu and shows the
                                // toast. The else path only reopens the menu.
                                RING -> {
                                    if(isMenuOpen.value) {
                                        clicked.value = false
                                        toastChatVisible.value = true
                                        isMenuOpen.value = false
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            {
                                                toastChatVisible.value = false
                                                clicked.value = true
                                            }, 3 * 1000
                                        )
                                    }
                                    else {
                                        isMenuOpen.value = true
                                    }
                                }
                                // Same as RING: close the menu and show the toast, or reopen the
                                // menu if it is already closed.
                                AT -> {
                                    if(isMenuOpen.value) {
                                        clicked.value = false
                                        toastChatVisible.value = true
                                        isMenuOpen.value = false
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            {
                                                toastChatVisible.value = false
                                                clicked.value = true
                                            }, 3 * 1000
                                        )
                                    }
                                    else {
                                        isMenuOpen.value = true
                                    }
                                }
                                else -> {
                                    // Here notificationLevel is neither RING nor AT nor NO_RING. The
                                    // toast and timer start immediately, while the menu is only
                                    // closed once the callback runs.
                                    if(model.notificationLevel != NO_RING && isMenuOpen.value) {
                                        // This request is separate from the first when, which
                                        // sends nothing for levels outside the three named ones.
                                        // Its callback sets NO_RING and closes the menu, but it
                                        // does not touch confirmedLevel.
                                        model.updateChatSetting({
                                            model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                                putBoolean("isExpanded", true)
                                                putString("updated_to", "none")
                                            })
                                            model.notificationLevel = NO_RING
                                            isMenuOpen.value = false
                                        }, model.type, model.id, NotificationSettings("none"))
                                        // These lines sit outside the callback, so the toast and
                                        // the 3 s block start at once. The banner shows whatever
                                        // level model.notificationLevel holds at that moment.
                                        clicked.value = false
                                        toastChatVisible.value = true
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            {
                                                toastChatVisible.value = false
                                                clicked.value = true
                                            }, 3 * 1000
                                        )
                                    }
                                    else if(model.notificationLevel == NO_RING && isMenuOpen.value) {
                                        // No request is sent here. The only one in flight is the
                                        // one from the first when, if confirmedLevel matched one
                                        // of its branches.
                                        clicked.value = false
                                        toastChatVisible.value = true
                                        isMenuOpen.value = false
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            {
                                                toastChatVisible.value = false
                                                clicked.value = true
                                            }, 3 * 1000
                                        )
                                    }
                                    else {
                                        isMenuOpen.value = true
                                    }
                                }
                            }
                        }
                    }, modifier = Modifier
                        .padding(start = 10.dp, top = 6.dp)
                        .width(44.dp)
                        .height(44.dp)
                        .shadow(
                            elevation = 16.dp,
                            shape = CircleShape,
                            clip = false,
                            ambientColor = Color(0x26000000),
                            spotColor = Color(0x26000000),
                        ),
                    shape = CircleShape,
                    containerColor = Color.White,
                    contentColor = gray55
                ) {
                    // The icon shows the action rather than the current level: at 0 (RING) it
                    // shows the at icon for "some", and otherwise the ring bell for "all". This
                    // matches the requests the first when sends.
                    val middleButtonIcon = when(model.notificationLevel) {
                        0 -> painterResource(id = R.drawable.at_icon_chat)
                        else -> painterResource(R.drawable.ring_bell)
                    }
                    Icon(
                        painter = middleButtonIcon,
                        contentDescription = "Floating action button." )
                }
            }
            AnimatedVisibility(
                visible = isMenuOpen.value,
                modifier = Modifier
                    .animateContentSize(
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioLowBouncy,
                            stiffness = Spring.StiffnessLow,
                        )
                    ),
            ) {
                // Unlike the other two buttons, this handler does not check clicked. Its first
                // when sends "none" only from RING or AT. Its second when handles the menu and the
                // toast, and it can send its own request for other levels.
                FloatingActionButton(
                    onClick = {
                        when (confirmedLevel) {
                            // From RING or AT the bottom button mutes the chat. The callback sets
                            // both model.notificationLevel and confirmedLevel to NO_RING.
                            RING, AT -> {
                                model.updateChatSetting({
                                    model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                        putBoolean("isExpanded", true)
                                        putString("updated_to", "none")
                                    })
                                    model.notificationLevel = NO_RING
                                    confirmedLevel = NO_RING
                                }, model.type, model.id, NotificationSettings("none"))
                            }
                        }

                        when(model.notificationLevel) {
                            // This runs after the request above. While the callback is pending,
                            // the level still reads RING, so the tap closes the open menu and
                            // starts the toast.
                            RING -> {
                                if(isMenuOpen.value) {
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    isMenuOpen.value = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else {
                                    isMenuOpen.value = true
                                }
                            }
                            // AT is handled the same way: close the menu and show the toast, or
                            // open the menu if it is closed.
                            AT -> {
                                if(isMenuOpen.value) {
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    isMenuOpen.value = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else {
                                    isMenuOpen.value = true
                                }
                            }
                            else -> {
                                // This covers levels other than the three named ones, such as
                                // NOT_STATE. It sends "none", and the callback sets NO_RING and
                                // closes the menu. The toast and timer start right away.
                                if(model.notificationLevel != NO_RING && isMenuOpen.value) {
                                    model.updateChatSetting({
                                        model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                            putBoolean("isExpanded", true)
                                            putString("updated_to", "none")
                                        })
                                        model.notificationLevel = NO_RING
                                        isMenuOpen.value = false
                                    }, model.type, model.id, NotificationSettings("none"))
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else if(model.notificationLevel == NO_RING && isMenuOpen.value) {
                                    // Example: the level is NO_RING and the menu is open. The
                                    // first when skips, because NO_RING is not RING or AT. This
                                    // branch then sends "some", starts the toast and closes the
                                    // menu at once, and the callback later sets both levels to AT.
                                    model.updateChatSetting({
                                        model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                            putBoolean("isExpanded", true)
                                            putString("updated_to", "some")
                                        })
                                        model.notificationLevel = AT
                                        confirmedLevel = AT
                                    }, model.type, model.id, NotificationSettings("some"))
                                    // These run without waiting for the request. Until the
                                    // callback runs, the banner reads the level as it is, so it
                                    // still shows the muted text.
                                    clicked.value = false
                                    toastChatVisible.value = true
                                    isMenuOpen.value = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            toastChatVisible.value = false
                                            clicked.value = true
                                        }, 3 * 1000
                                    )
                                }
                                else {
                                    // This is reached when isMenuOpen is false at tap time. It
                                    // logs "none" with isExpanded false and reopens the menu
                                    // without sending a request.
                                    model.trackFirebaseEvent("chat_notificationswitch", Bundle().apply {
                                        putBoolean("isExpanded", false)
                                        putString("updated_to", "none")
                                    })
                                    isMenuOpen.value = true
                                }
                            }
                        }
                    }, modifier = Modifier
                        .padding(start = 10.dp, top = 6.dp, end = 1.dp, bottom = 5.dp)
                        .width(44.dp)
                        .height(44.dp)
                        .shadow(
                            elevation = 7.dp,
                            shape = CircleShape,
                            clip = false,
                            ambientColor = Color(0x26000000),
                            spotColor = Color(0x26000000),
                        ),
                    shape = CircleShape,
                    containerColor = Color.White,
                    contentColor = gray55
                ) {
                    // The icon shows the action. At 0 or 1 it shows the muted icon, because the
                    // tap sends "none". At other levels it shows the at icon, matching the "some"
                    // request sent from NO_RING.
                    val bottomButtonIcon = when(model.notificationLevel) {
                        0, 1 -> painterResource(R.drawable.no_ring)
                        else -> painterResource(id = R.drawable.at_icon_chat)
                    }
                    // The middle and bottom buttons share this content description, so they cannot
                    // be told apart by their description alone.
                    Icon(
                        painter = bottomButtonIcon,
                        contentDescription = "Floating action button." )
                }
            }
        }
    }
}
