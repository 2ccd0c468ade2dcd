/*
 * Shows the past winners screen, starting a single load from PastWinnersViewModel when the screen
 * first composes. The screen then draws from the view model's showEmptyState, itemsLoaded and
 * parlayContest values. When showEmptyState is set, it shows a tappable banner leading to the
 * packages route plus an empty-state message. Otherwise it shows a lazy list of contest cards,
 * with a week separator above each item that asks for one.
 */
package com.evrerio.us.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evrerio.us.core.R
import com.evrerio.us.core.context.navigate
import com.evrerio.us.core.context.popBack
import com.evrerio.us.core.utils.routes.Route
import com.evrerio.us.ui.components.WeekSeparator
import com.evrerio.us.ui.components.cards.contest.ContestCard
import com.evrerio.us.ui.components.utils.clickableOnce
import com.evrerio.us.ui.components.utils.getVM
import com.evrerio.us.ui.contest.CenterBar
import com.evrerio.us.ui.contest.EmptyState
import com.evrerio.us.ui.resources.grayHomeBackground
import com.evrerio.us.viewModels.PastWinnersViewModel

@Composable
fun PastWinners() {
	val context = LocalContext.current
	val viewModel = getVM(PastWinnersViewModel::class.java)
	val lazyColumnListState = rememberLazyListState()
	// The constant key means this effect runs only once, when the screen enters composition, and
	// not on later recompositions.
	LaunchedEffect(key1 = true) {
		viewModel.getPastWinners(true)
	}
	Scaffold(
		topBar = {
			CenterBar(
				title = stringResource(id = R.string.past_winners),
				actionBack = { context.popBack() },
				hasBack = false)
		},
		content = { paddingScaffold ->
			Column(
				modifier = Modifier
					.padding(paddingScaffold)
					.background(grayHomeBackground)
					.fillMaxSize(),
				verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
			) {
				// The empty state is checked first. When it is false and itemsLoaded is 0, the
				// column is left empty.
				if (viewModel.showEmptyState) {
					Spacer(modifier = Modifier.height(8.dp))
					Image(
						painterResource(id = com.evrerio.us.R.drawable.one_banner),
						contentDescription = "",
						modifier = Modifier
							.fillMaxWidth()
							.padding(horizontal = 10.dp)
							.clickableOnce {
								// The banner is the only way to leave this screen here, because
								// the top bar is built with hasBack = false.
								context.navigate(Route.PACKAGES)
							},
						contentScale = ContentScale.FillWidth
					)
					EmptyState(
						stringResource(R.string.nothing_to_see_upper),
						com.evrerio.us.R.drawable.almost_done,
						stringResource(R.string.try_another_filter)
					)
				} else {
					if (viewModel.itemsLoaded > 0) {
						LazyColumn(
							state = lazyColumnListState, modifier = Modifier.fillMaxSize()
						) {
							// The row count comes from itemsLoaded rather than from the list's
							// size. So parlayContest must hold at least itemsLoaded entries.
							items(viewModel.itemsLoaded) { index ->
								val parlayContest = viewModel.parlayContest[index]
								// Whether a row gets a header is decided by the flag on each item.
								// For example, a list of 3 items where only the first has
								// showHeader draws 1 separator.
								if (parlayContest.showHeader) {
									WeekSeparator(
										parlayContest.settledDateWeek
									)
								}
								// The user id falls back to 0 when prefs or its userID is null.
								ContestCard(parlayContest, viewModel.prefs?.userID?:0)
							}
						}
					}
				}
			}
		},
	)
}
