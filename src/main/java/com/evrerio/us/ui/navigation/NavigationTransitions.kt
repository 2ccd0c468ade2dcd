package com.evrerio.us.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.evrerio.us.viewModels.home.HomeActivityViewModel

/** A new screen slides in from the right. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enterPush(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left)

/** The screen uncovered by a back step slides in from the left. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enterPop(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right)

/**
 * backTransition is read when the transition runs, so it has to be set before the navigate or back
 * step it should affect.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enter(model: HomeActivityViewModel): EnterTransition =
    if (model.backTransition) enterPop() else enterPush()
