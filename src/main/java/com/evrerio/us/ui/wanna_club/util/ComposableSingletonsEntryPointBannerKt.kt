package com.evrerio.us.ui.wanna_club.util

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$EntryPointBannerKt` {
    /**
     * Created once when the object loads and reused. The key identifies its group and must stay
     * fixed.
     */
    internal val `lambda-1`: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -888824902,
        tracked = false,
        block = EntryPointBannerLambda1
    ) as Function3<ColumnScope, Composer, Int, Unit>
}
