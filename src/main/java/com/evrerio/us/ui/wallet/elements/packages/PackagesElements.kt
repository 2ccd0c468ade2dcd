/*
 * Builds the parts of the ticket packages screen from PackagesViewModel. These are a list of
 * single tickets (basicTiers), a swipeable pager of packages (warTiers) with page dots and a buy
 * button per page, and a link that raises whatTicketDialogVisible. Two info dialogs are shown
 * while their flags are true and clear those flags on close. Sizes such as spacersEight,
 * spacersPackages and heightComponents come from the view model, and isSmall picks the smaller
 * link font. packageImage and ticketCount are plain helpers used by both the list and the pager.
 */
package com.evrerio.us.ui.wallet.elements.packages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.evrerio.us.R
import com.evrerio.us.core.utils.fonts.barlowCondensedBold
import com.evrerio.us.core.utils.fonts.montserrat
import com.evrerio.us.core.utils.fonts.montserratSemiBold
import com.evrerio.us.core.utils.toDecimalFormatDollar
import com.evrerio.us.response.Packages
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.resources.black28
import com.evrerio.us.ui.resources.gray55
import com.evrerio.us.ui.resources.gray88
import com.evrerio.us.ui.resources.purpleB0
import com.evrerio.us.ui.resources.white
import com.evrerio.us.ui.resources.yellow45
import com.evrerio.us.viewModels.PackagesViewModel

/** The art of a package, found by its name; plain ticket art for other names. */
fun packageImage(name: String?): Int {
    // A null name becomes an empty key and falls through to the plain ticket art.
    val key = name?.lowercase() ?: ""
    // The first match wins, so the order matters. "daddy" and "chest" are tested before "war", so
    // "War Daddy" maps to wardaddy and "War Chest" to warchest, while any other name containing
    // "war" gets manowar. lowercase() makes the matching ignore case.
    return when {
        key.contains("jack") -> R.drawable.jack_pack
        key.contains("booty") -> R.drawable.booty_pack
        key.contains("savvy") -> R.drawable.ticket_savvy_pack
        key.contains("chest") -> R.drawable.warchest
        key.contains("daddy") -> R.drawable.wardaddy
        key.contains("war") -> R.drawable.manowar
        else -> R.drawable.ticket
    }
}

/** "1 entry ticket" / "5 entry tickets". */
fun ticketCount(tickets: Int?): String {
    // A null count is shown as 0, and only exactly 1 takes the singular. So 0 gives "0 entry
    // tickets" and 5 gives "5 entry tickets"; negative counts are printed as they are.
    val count = tickets ?: 0
    return if (count == 1) "1 entry ticket" else "$count entry tickets"
}

/** A link that opens the explanation of entry tickets. */
@Composable
fun WhatEntryTickets() {
    val vm: PackagesViewModel = getVM()

    // padding comes before clickableOnce, so the 16.dp side margins are not part of the tap area.
    // The tap only sets whatTicketDialogVisible; WhatTicketDialog shows the dialog wherever it is
    // composed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickableOnce { vm.whatTicketDialogVisible = true },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.purple_ticket),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "What are entry tickets?",
            style = TextStyle(
                color = purpleB0,
                fontSize = if (vm.isSmall) 11.sp else 13.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
    }
}

/** The single tickets at full price ("basic" tier), the reference the packages save against. */
@Composable
fun BasicPackages(modifier: Modifier) {
    val vm: PackagesViewModel = getVM()

    // spacedBy(spacersEight) puts a gap between every child. The leading Spacer therefore adds
    // spacersPackages plus one spacersEight gap above the heading.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(vm.spacersEight)
    ) {
        Spacer(Modifier.height(vm.spacersPackages))
        Text(
            text = "SINGLE TICKETS",
            style = TextStyle(
                color = black28,
                fontSize = 20.sp,
                fontFamily = barlowCondensedBold,
                letterSpacing = 1.sp
            )
        )
        // Each basic tier gets one row, so an empty basicTiers leaves only the heading.
        vm.basicTiers.forEach { tier ->
            BasicTierRow(tier, vm)
        }
    }
}

@Composable
private fun BasicTierRow(tier: Packages, vm: PackagesViewModel) {
    // The row height is heightComponents plus 10.dp, so single-ticket rows are 10.dp taller than a
    // package's buy button, which uses heightComponents alone.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(vm.heightComponents + 10.dp)
            .background(white, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.yellow_ticket),
            contentDescription = null,
            modifier = Modifier.size(28.dp)
        )
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = tier.name ?: "",
                style = TextStyle(
                    color = black28,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat
                )
            )
            Text(
                text = ticketCount(tier.tickets),
                style = TextStyle(
                    color = gray88,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat
                )
            )
        }
        // A null price is shown as a formatted zero rather than hiding the price.
        Text(
            text = (tier.price ?: 0.0).toDecimalFormatDollar(),
            style = TextStyle(
                color = black28,
                fontSize = 15.sp,
                fontWeight = FontWeight.W700,
                fontFamily = montserrat
            )
        )
    }
}

/**
 * The ticket packages, one page each; "Buy now" opens the purchase sheet for the page's package
 * (PackagesViewModel.buyNowButtonClick).
 */
@Composable
fun WarPackages(modifier: Modifier) {
    val vm: PackagesViewModel = getVM()
    // The pager's page count comes from warTiers.size through a lambda. Each page index is used
    // directly to index warTiers and is also passed to buyNowButtonClick, so pages and tiers share
    // one order.
    val pagerState = rememberPagerState { vm.warTiers.size }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives the pager all the height that is left after the dots row.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) { page ->
            WarTierPage(vm.warTiers[page], vm) {
                // The callback passes the page index rather than the Packages object.
                vm.buyNowButtonClick(page)
            }
        }
        Row(
            modifier = Modifier.padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // There is one dot per tier; the dot whose index equals currentPage is yellow and the
            // rest are gray. For example, with 4 tiers and page 2 showing, the third dot is
            // yellow.
            repeat(vm.warTiers.size) { index ->
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(
                            if (pagerState.currentPage == index) yellow45 else gray55,
                            CircleShape
                        )
                )
            }
        }
    }
}

@Composable
private fun WarTierPage(tier: Packages, vm: PackagesViewModel, onBuy: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The BEST VALUE badge and the spacer after it appear only for tiers with bestValue set.
        // Because the column is centred vertically, the rest of the content on those pages sits
        // differently.
        if (tier.bestValue) {
            Text(
                text = "BEST VALUE",
                modifier = Modifier
                    .background(yellow45, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                style = TextStyle(
                    color = black28,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W800,
                    fontFamily = montserrat
                )
            )
            Spacer(Modifier.height(vm.spacersEight))
        }
        // contentDescription is the tier name, so screen readers announce the package art. A null
        // name leaves the image without a description.
        Image(
            painter = painterResource(id = packageImage(tier.name)),
            contentDescription = tier.name,
            modifier = Modifier
                .width(160.dp)
                .height(96.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(vm.spacersEight))
        Text(
            text = (tier.name ?: "").uppercase(),
            style = TextStyle(
                color = yellow45,
                fontSize = 26.sp,
                fontFamily = barlowCondensedBold,
                letterSpacing = 1.2.sp,
                textAlign = TextAlign.Center
            )
        )
        Text(
            text = ticketCount(tier.tickets),
            style = TextStyle(
                color = white,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                fontFamily = montserrat
            )
        )
        // The savings line appears only when savings is non-null and above zero; a value of 0 or
        // null hides it. The green is a literal colour rather than one of the shared palette
        // values.
        tier.savings?.takeIf { it > 0 }?.let { savings ->
            Text(
                text = "You save ${savings.toDecimalFormatDollar()}",
                style = TextStyle(
                    color = Color(0xFF7EE08A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = montserrat
                )
            )
        }
        Spacer(Modifier.height(vm.spacersEight))
        // The button uses the same layering as the reminder dialog: a FillBounds image stretched
        // under centred text, with the tap on the Box. The test tag buy_now_ plus the tier id lets
        // tests find each page's button. clickableOnce is last in the chain, so the tap area is
        // the full heightComponents box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(vm.heightComponents)
                .testTag("buy_now_${tier.id}")
                .clickableOnce { onBuy() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.create_gold_btn),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // A null price shows as a formatted zero in the button label.
            Text(
                text = "BUY NOW ${(tier.price ?: 0.0).toDecimalFormatDollar()}",
                style = TextStyle(
                    color = black28,
                    fontSize = 15.sp,
                    fontFamily = montserratSemiBold
                )
            )
        }
    }
}

/** What entry tickets are, while vm.whatTicketDialogVisible. */
@Composable
fun WhatTicketDialog(vm: PackagesViewModel) {
    // Returning early while the flag is false composes nothing. The dialog exists only while
    // whatTicketDialogVisible is true; WhatEntryTickets sets the flag, and closing the dialog
    // clears it.
    if (!vm.whatTicketDialogVisible) return
    PackagesInfoDialog(
        image = R.drawable.ticket_no_shadow,
        title = "ENTRY TICKETS",
        text = "An entry ticket pays the entry fee of one paid contest instead of cash from your " +
            "wallet. Packages give you several tickets for less than their full price.",
        onClose = { vm.whatTicketDialogVisible = false }
    )
}

/**
 * Shown on entering the packages when the wallet balance differs from the withdrawable balance,
 * while vm.notSoFastDialogVisible.
 */
@Composable
fun PackagesNotSoFastDialog(vm: PackagesViewModel) {
    // This follows the same pattern as WhatTicketDialog, using notSoFastDialogVisible. This
    // composable only reads and clears the flag and never sets it.
    if (!vm.notSoFastDialogVisible) return
    PackagesInfoDialog(
        image = R.drawable.pirate_not_so_fast,
        title = "NOT SO FAST!",
        text = "Part of your wallet balance can't be withdrawn. Packages are paid from your " +
            "wallet balance, and the tickets you buy can only be used to enter contests.",
        onClose = { vm.notSoFastDialogVisible = false }
    )
}

@Composable
private fun PackagesInfoDialog(image: Int, title: String, text: String, onClose: () -> Unit) {
    // onClose serves both the dismiss request (a back press or an outside tap) and the OK link, so
    // both paths clear the same flag.
    Dialog(onDismissRequest = onClose) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = image),
                contentDescription = null,
                modifier = Modifier.size(72.dp)
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = title,
                style = TextStyle(
                    color = black28,
                    fontSize = 24.sp,
                    fontFamily = barlowCondensedBold,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = text,
                style = TextStyle(
                    color = gray55,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "OK",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clickableOnce { onClose() },
                style = TextStyle(
                    color = purpleB0,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = montserrat,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
