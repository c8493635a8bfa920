/*
 * Zero-argument callback whose type code picks the work: 0 moves the debug fragment's host nav
 * controller to a fixed destination, 1 asks the activity's view model to refresh, and any other
 * code invokes the target as another Function0. Every branch returns Unit.
 */
package app.ui.actions;

import com.bravevan.myapplication.ui.debug.DebugFragment;
import com.bravevan.myapplication.ui.navigation.NavActivity;

import extensions.FragmentExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import routing.NavigationHelper;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class DebugNavigationAction implements Function0 {
    public final int type;
    public final Object target;

    public DebugNavigationAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        // Any type besides 0 and 1 reaches the default, which casts the target to Function0.
        switch (this.type) {
            case 0:
                NavigationHelper.navigate(2131361862, FragmentExtensions.requireHost((DebugFragment) target).navController());
                return Unit.INSTANCE;
            case 1:
                ((NavActivity) target).getViewModel().refresh();
                return Unit.INSTANCE;
            default:
                ((Function0) target).invoke();
                return Unit.INSTANCE;
        }
    }
}
