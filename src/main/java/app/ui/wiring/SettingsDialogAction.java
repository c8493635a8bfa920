/*
 * Zero-argument action that, by kind, either runs a wrapped Function0 or builds and shows a
 * settings dialog on the target SettingsFragment.
 */
package app.ui.wiring;

import app.settings.ui.ResetDialogCallback;
import app.ui.actions.DialogDismissListener;
import app.ui.dialogs.AlertDialogBuilder;
import app.ui.dialogs.DialogUtils;

import com.bravevan.myapplication.ui.setting.SettingsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsDialogAction implements Function0 {
    public final int kind;
    /**
     * Must be a Function0 when kind is 0 and a SettingsFragment for any other kind, or the cast in
     * invoke fails.
     */
    public final Object target;

    public SettingsDialogAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            default: {
                // Builds and shows the confirmation dialog for the settings screen
                SettingsFragment fragment = (SettingsFragment) this.target;
                // Title and message strings are resolved through fragment.m0(), the same object
                // handed to the builder.
                AlertDialogBuilder dialog = new AlertDialogBuilder(fragment.m0());
                AlertDialogBuilder.setTitle(dialog, fragment.m0().getString(2132017267));
                AlertDialogBuilder.setMessage(dialog, fragment.m0().getString(2132017266));
                AlertDialogBuilder.setPositiveButton(dialog, 2132017250, new ResetDialogCallback(fragment, dialog), 2);
                AlertDialogBuilder.setNegativeButton(dialog, new DialogDismissListener(dialog, 1), 3);
                // Tied to the fragment via DialogUtils.attachToLifecycle before show(), so the
                // link exists by the time the dialog appears.
                DialogUtils.attachToLifecycle(dialog, fragment);
                dialog.show();
                return Unit.INSTANCE;
            }
        }
    }
}
