package com.evrerio.us.ui.wanna_club.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$SubscriptionTitleBarKt` {
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1391718368,
        tracked = false,
        block = SubscriptionTitleBarLambda1
    ) as Function2<Composer, Int, Unit>

    /**
     * Each key differs from the others, so no two lambdas land in the same group.
     */
    internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -578555393,
        tracked = false,
        block = SubscriptionTitleBarLambda2
    ) as Function2<Composer, Int, Unit>

    /**
     * The RowScope receiver comes first, then the Composer, then the Int change flags. This
     * matches the order of the cast type's parameters.
     */
    internal val `lambda-3`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1597158027,
        tracked = false,
        block = SubscriptionTitleBarLambda3
    ) as Function3<RowScope, Composer, Int, Unit>
}
