package app.ui2

import androidx.activity.ComponentActivity
import app.refresh.Refresher
import com.google.android.material.carousel.CarouselLayoutManager
import com.revenuecat.purchases.google.BillingWrapper

/**
 * Runs one of several actions on the target, chosen by the task type.
 */
class TaskRunnable(private val target: Any, private val taskType: Int) : Runnable {

    /**
     * The target must match the type for its case, or the cast throws ClassCastException. Any
     * value other than 0, 1 or 2 invalidates the options menu.
     */
    override fun run() {
        when (taskType) {
            0 -> (target as CarouselLayoutManager).X0()
            1 -> (target as Refresher).refresh()
            2 -> BillingWrapper.e(target as Function1<*, *>)
            else -> (target as ComponentActivity).invalidateOptionsMenu()
        }
    }
}
