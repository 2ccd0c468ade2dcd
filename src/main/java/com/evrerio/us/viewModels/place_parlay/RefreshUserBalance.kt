package com.evrerio.us.viewModels.place_parlay

import com.evrerio.us.viewModels.UserProfileViewModel

/** Reads the signed-in user's balance again (after a parlay is entered). */
fun refreshUserBalance(vm: UserProfileViewModel?, place: PlaceParlayViewModel) {
    // Nothing is asked without prefs, a stored user ID or [vm].
    place.prefs?.userID?.let { userId -> vm?.getUserBalance(userId) }
}
