/*
 * Draws the chat's sort bar: a "sort by" label followed by three equal-width pills (Recent, For
 * you, Popular). Which pill is active comes only from the string vm.filterSelected, which is read
 * while composing. The active pill gets the purple bordered look and has no click handler. Tapping
 * an inactive pill while online logs a "chat_filtered" analytics event, stores the new filter,
 * reloads comments with getComments(true) and then scrolls to the bottom. Offline taps change
 * nothing in the chat; in a "buzz" chat they only set two fields on the home view model.
 */
package com.evrerio.us.ui.components.chat.compose_chat.elements

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrerio.us.core.R
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.chat.compose_chat.ChatViewModel
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.ui.resources.purple1AB0
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.viewModels.home.HomeActivityViewModel
import kotlinx.coroutines.launch

@Composable
fun ChatFilter(){
    val context = LocalContext.current
    // The chat view model is shared by all three pills: each compares vm.filterSelected against
    // its own literal and writes the same property when tapped.
    val vm = getVM<ChatViewModel>()
    val selected = purple1AB0
    val selectedBorder = purpleB0
    val homeVM = getVM<HomeActivityViewModel>()
    // The scope is tied to this composable, so a scroll still pending from a getComments callback
    // is cancelled if ChatFilter leaves the composition.
    val scope = rememberCoroutineScope()
    // Look of the active pill. Padding comes after border in the chain, so the 12dp/8dp inset sits
    // inside the 1dp outline. Because no click is attached, tapping the current filter does not
    // reload the comments.
    val borderModifier =  Modifier
        .background(selected, RoundedCornerShape(20.dp))
        .fillMaxWidth()
        .border(1.dp, selectedBorder, RoundedCornerShape(20.dp))
        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
    // Look of an inactive pill, with the same 20dp rounding and inset but no border. Each pill
    // appends its own click handler to it.
    val modifier: Modifier = Modifier
        .background(grayE4, RoundedCornerShape(20.dp))
        .fillMaxWidth()
        .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)

    // tab ui
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(47.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // This row is 46dp tall, so it and the 1dp divider below fill the Column's fixed 47dp.
        Row(modifier = Modifier
            .fillMaxWidth()
            .background(grayHomeBackground)
            .height(46.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Spacer(modifier = Modifier.width(8.dp))

            // Kotlin's uppercase() uses the invariant locale rather than the device locale, so the
            // label's casing does not change with the user's language.
            Text(
                text = stringResource(R.string.sort_by).uppercase(),
                style = TextStyle(
                    color = gray88,
                    fontSize = 10.sp,
                    fontFamily = montserrat,
                    fontWeight = FontWeight(600)
                )
            )

            Spacer(modifier = Modifier.width(6.dp))

            // Each of the three pill boxes has weight 1f, so they share equally whatever width is
            // left after the label and the 6dp spacers.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ){
                // The literal "Recent" used in this check must match exactly the value assigned in
                // the click handler below. A mismatch would leave the pill unhighlighted after it
                // is tapped.
                Text(
                    text = stringResource(R.string.recent),
                    style = TextStyle(
                        color = if (vm.filterSelected =="Recent") selectedBorder else gray88,
                        fontSize = 12.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp
                    ),
                    maxLines = 1,
                    modifier = if (vm.filterSelected == "Recent"){
                        borderModifier
                    }else{
                        modifier
                            .click {
                                // Connectivity is checked before any state changes, so an offline
                                // tap leaves filterSelected and the loaded comments as they were.
                                if (context.isOnline()){
                                    // The analytics value is lowercase ("recent"), while
                                    // filterSelected stores the capitalised form. The two strings
                                    // are kept separately.
                                    val bundle = Bundle()
                                    bundle.putString("sort_by", "recent")
                                    vm.trackFirebaseEvent("chat_filtered", bundle)

                                    // This is assigned before getComments runs, so the new value
                                    // is already in place for the restyle and for any read of
                                    // filterSelected during the reload.
                                    vm.filterSelected = "Recent"
                                    // The callback runs after the reload. scrollToBottom is
                                    // launched in the composable's scope rather than called
                                    // directly inside the callback.
                                    vm.getComments(true) {
                                        scope.launch {
                                            vm.scrollToBottom()
                                        }
                                    }
                                }else{
                                    // When offline in any chat type other than "buzz", the tap
                                    // does nothing and no feedback is given here.
                                    if (vm.type == "buzz"){
                                        homeVM.internetConnection = false
                                        homeVM.placeInternet = "chatBuzz"
                                    }
                                }
                            }
                    }
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ){
                // This pill shows the for_you string, but its state value is "Relevant" and its
                // analytics value is "relevant". All three strings must be kept in step when any
                // of them is renamed.
                Text(
                    text = stringResource(R.string.for_you),
                    style = TextStyle(
                        color = if (vm.filterSelected == "Relevant") selectedBorder else gray88,
                        fontSize = 12.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp
                    ),
                    maxLines = 1,
                    modifier = if (vm.filterSelected == "Relevant"){
                        borderModifier
                    }else{
                        modifier
                            .click {
                                if (context.isOnline()){
                                    val bundle = Bundle()
                                    bundle.putString("sort_by", "relevant")
                                    vm.trackFirebaseEvent("chat_filtered", bundle)

                                    // The same rule as Recent applies: this literal must equal the
                                    // one tested in the color and modifier checks above.
                                    vm.filterSelected = "Relevant"
                                    vm.getComments(true) {
                                        scope.launch {
                                            vm.scrollToBottom()
                                        }
                                    }
                                }else{
                                    if (vm.type == "buzz"){
                                        homeVM.internetConnection = false
                                        homeVM.placeInternet = "chatBuzz"
                                    }
                                }
                            }
                    }
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ){
                // Popular follows the same pattern: highlight check, analytics value "popular",
                // then reload and scroll.
                Text(
                    text = stringResource(R.string.popular),
                    style = TextStyle(
                        color = if (vm.filterSelected == "Popular") selectedBorder else gray88,
                        fontSize = 12.sp,
                        fontFamily = montserrat,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp
                    ),
                    maxLines = 1,
                    modifier = if (vm.filterSelected == "Popular"){
                        borderModifier
                    }else{
                        modifier
                            .click {
                                // The same online gate applies as for the other pills, so offline
                                // handling is identical across all three.
                                if (context.isOnline()){
                                    val bundle = Bundle()
                                    bundle.putString("sort_by", "popular")
                                    vm.trackFirebaseEvent("chat_filtered", bundle)

                                    vm.filterSelected = "Popular"
                                    vm.getComments(true) {
                                        scope.launch {
                                            vm.scrollToBottom()
                                        }
                                    }
                                }else{
                                    if (vm.type == "buzz"){
                                        homeVM.internetConnection = false
                                        homeVM.placeInternet = "chatBuzz"
                                    }
                                }
                            }
                    }
                )
            }
            // This trailing gap matches the 6dp gaps between pills, so the last pill does not
            // touch the row's end edge.
            Spacer(modifier = Modifier.width(6.dp))
        }
        // The 1dp divider under the 46dp row fills the Column's fixed 47dp height exactly.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = grayE4
        )
    }
}
