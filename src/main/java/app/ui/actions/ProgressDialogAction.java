/*
 * Type code 0 builds, without showing, a spinner progress dialog for the debug fragment; 1
 * compiles a deep link's path pattern into a regex, or returns null when there is none; any other
 * code clears the title on the preview fragment's host. The dialog or regex is handed back as the
 * invoke result.
 */
package app.ui.actions;

import android.app.ProgressDialog;

import com.bravevan.myapplication.ui.debug.DebugFragment;

import extensions.FragmentExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import navigation.NavDeepLink;

import preview.PreviewFullscreenFragment;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class ProgressDialogAction implements Function0 {
    public final int type;
    public final Object target;

    public ProgressDialogAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                {
                    // The dialog is indeterminate and touches outside it do not cancel it, so it
                    // stays up until code dismisses it.
                    ProgressDialog dialog = new ProgressDialog(((DebugFragment) target).requireContext());
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setTitle("Loading");
                    dialog.setMessage("Loading. Please wait...");
                    dialog.setIndeterminate(true);
                    dialog.setCanceledOnTouchOutside(false);
                    return dialog;
                }
            case 1:
                {
                    String pathRegex = ((NavDeepLink) target).pathRegex;
                    // No RegexOption is passed, so path matching is case-sensitive.
                    return pathRegex != null ? new Regex(pathRegex) : null;
                }
            default:
                FragmentExtensions.requireHost((PreviewFullscreenFragment) target).setTitle("");
                return Unit.INSTANCE;
        }
    }
}
