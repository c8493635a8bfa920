package com.bravevan.myapplication.ui.articles.details.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the composable lambdas of the story details screen as single shared instances,
 * so they are not created again on every recomposition.
 */
@Suppress("ClassName", "UNCHECKED_CAST")
object `ComposableSingletons$StoryDetailsComposeFragmentKt` {
    // Start of lambda_1 singleton
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        187698740,
        false,
        { _: RowScope, _: Composer, _: Int -> },
    ) as Function3<RowScope, Composer, Int, Unit>
}
