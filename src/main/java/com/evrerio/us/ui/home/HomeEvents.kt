package com.evrerio.us.ui.home

import com.evrerio.us.viewModels.contest.ContestProfileScreenPills

/** EventBus events that HomeActivity and PlaceParlayActivity subscribe to. */
class SetPillEvent(val pill: ContestProfileScreenPills)

/**
 * Carries no data; being posted is the whole message.
 */
class ShowSupportEvent

class NavigateEvent(val route: String)

class ReloadEventsEvent
