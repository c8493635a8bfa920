/*
 * Callback whose type code chooses among four kinds of work: showing the debug fragment's progress
 * dialog and reloading its view model, building a NavInflater from a nav controller's context and
 * navigator provider, invoking a wrapped Function0, or dismissing the puzzles fragment.
 */
package app.ui.actions;

import com.bravevan.myapplication.compose.puzzles.PuzzlesFragment;
import com.bravevan.myapplication.ui.debug.DebugFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import navigation.NavController;
import navigation.NavInflater;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class DebugPuzzleAction implements Function0 {
    public final int type;
    public final Object target;

    public DebugPuzzleAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                {
                    DebugFragment fragment = (DebugFragment) target;
                    // The dialog is shown first so it is already visible while the reload that
                    // follows runs.
                    fragment.getProgressDialog().show();
                    fragment.getViewModel().reload();
                    return Unit.INSTANCE;
                }
            case 1:
                // Only this branch returns a new object rather than Unit.
                return new NavInflater(((NavController) target).context, ((NavController) target).delegate.navigatorProvider);
            case 2:
                ((Function0) target).invoke();
                return Unit.INSTANCE;
            default:
                ((PuzzlesFragment) target).dismiss();
                return Unit.INSTANCE;
        }
    }
}
