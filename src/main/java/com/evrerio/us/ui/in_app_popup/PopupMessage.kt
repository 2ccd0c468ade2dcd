/*
 * Shows the in-app popup held in InAppPopupViewModel.popup as a dialog and draws nothing while
 * that is null. The image appears only for a non-blank image value, and the button label falls
 * back to "OK". A dialog dismiss, the close icon and the button all call vm.close(). Only the
 * button also navigates to the popup's destination, inside HomeActivityViewModel.clickOnce.
 */
package com.evrerio.us.ui.in_app_popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.ui.components.utils.asyncPainter
import com.evrerio.us.ui.components.utils.click
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.viewModels.InAppPopupViewModel
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/**
 * The in-app popup on screen, if any: image, title, message and a button that closes it and opens
 * the popup's destination route when it has one.
 */
@Composable
fun PopupMessage(model: HomeActivityViewModel = HomeActivityViewModel()) {
    // The popup is read from the view model on each composition, so whatever close() changes there
    // decides whether the dialog stays on the next pass.
    val vm: InAppPopupViewModel = getVM()
    // The lambdas below use this captured value, so the destination comes from the same popup that
    // was drawn, even though vm.close() runs before it is read.
    val popup = vm.popup ?: return

    Dialog(onDismissRequest = { vm.close() }) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .testTag("in_app_popup")
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // isNullOrBlank skips both a null and a whitespace-only image. The spacer sits
                // inside the check, so without an image the title moves up by those 12dp as well.
                if (!popup.image.isNullOrBlank()) {
                    Image(
                        painter = asyncPainter(popup.image),
                        contentDescription = popup.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(140.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
                Text(
                    text = popup.title,
                    style = TextStyle(
                        color = purpleB0,
                        fontSize = 24.sp,
                        fontFamily = barlowCondensedBold,
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = popup.message,
                    style = TextStyle(
                        color = gray55,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = popup.button_text?.takeIf { it.isNotBlank() } ?: "OK",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(purpleB0, RoundedCornerShape(42.dp))
                        .testTag("in_app_popup_button")
                        .click {
                            // Inside clickOnce the popup closes first, then navigation follows. A
                            // null or blank destination only closes, and a null model.context
                            // skips navigation as well.
                            model.clickOnce {
                                vm.close()
                                popup.destination?.takeIf { it.isNotBlank() }?.let {
                                    model.context?.navigate(it)
                                }
                            }
                        }
                        .padding(vertical = 14.dp),
                    style = TextStyle(
                        color = white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = montserrat,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // The close icon is a second child of the Box aligned to the top end, so it overlays
            // the column's padded corner instead of taking layout space.
            IconButton(
                onClick = { vm.close() },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .testTag("in_app_popup_close")
            ) {
                Icon(Icons.Filled.Close, contentDescription = "Close", tint = gray88)
            }
        }
    }
}
