/*
 * Zero-argument function whose kind, fixed at construction, decides both what target is cast to
 * and what happens on invoke.
 */
package app.ui.wiring;

import androidx.lifecycle.A_2;

import app.ui.navigation.NavControllerHelper;

import com.bravevan.myapplication.ui.navigation.NavActivity;
import com.bravevan.myapplication.ui.setting.SettingsFragment;
import com.google.android.material.appbar.AppBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MixedActionProvider implements Function0 {
    public final int kind;
    /**
     * Untyped because its needed type depends on kind: Function0 for 0, NavActivity for 1,
     * SettingsFragment otherwise; a mismatch throws ClassCastException.
     */
    public final Object target;

    public MixedActionProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            case 1:
                return (AppBarLayout) ((NavActivity) this.target).findViewById(2131361941);
            default: {
                // Passes Unit to the settings view model's event through j and returns that same
                // Unit.
                A_2 event = NavControllerHelper.from((SettingsFragment) this.target).viewModel.event;
                Unit unit = Unit.INSTANCE;
                event.j(unit);
                return unit;
            }
        }
    }
}
