/*
 * Holds two shared composable lambdas with a RowScope receiver, each wrapped once by
 * composableLambdaInstance under its own fixed key so callers reuse the same instance on every
 * composition.
 */
package com.bravevan.myapplication.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$PostSubscribeLoginFragmentKt` {
    internal val lambda_1: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(441398207, false, PostSubscribeLoginFragmentLambda1) as (RowScope, Composer, Int) -> Unit
    internal val lambda_2: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-494534958, false, PostSubscribeLoginFragmentLambda2) as (RowScope, Composer, Int) -> Unit
}
