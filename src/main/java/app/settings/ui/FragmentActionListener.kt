package app.settings.ui

import android.view.View
import app.ui.dialog.AlertDialogBuilder
import com.bravevan.myapplication.ui.survey.SurveyFragment

/**
 * Callback shared by a settings dialog (kind 0) and the survey screen (any other kind).
 */
class FragmentActionListener(
    private val target: View.OnCreateContextMenuListener,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                (target as AlertDialogBuilder).dismiss()
            }
            else -> {
                // Kind 0 ignores value; other kinds require a non-null Boolean, or the cast throws.
                // INVISIBLE keeps the loading view's layout space, unlike GONE.
                val visible = value as Boolean
                val fragment = target as SurveyFragment
                if (visible) {
                    fragment.binding.loadingView.visibility = View.VISIBLE
                } else {
                    fragment.binding.loadingView.visibility = View.INVISIBLE
                }
            }
        }
    }
}
