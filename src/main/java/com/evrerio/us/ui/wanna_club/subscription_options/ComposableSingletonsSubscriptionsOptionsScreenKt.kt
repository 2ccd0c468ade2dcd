package com.evrerio.us.ui.wanna_club.subscription_options

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Generic function types are erased at runtime, so these casts cannot be checked; the suppression
 * silences that warning.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$SubscriptionsOptionsScreenKt` {
    /**
     * Built once and shared. With tracked = false, the scopes that call it are not recorded, since
     * the block is never replaced.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1235828263,
        tracked = false,
        block = SubscriptionsOptionsScreenLambda1
    ) as Function2<Composer, Int, Unit>

    internal val `lambda-2`: Function3<PaddingValues, Composer, Int, Unit> = composableLambdaInstance(
        key = -1191750428,
        tracked = false,
        block = SubscriptionsOptionsScreenLambda2
    ) as Function3<PaddingValues, Composer, Int, Unit>
}
