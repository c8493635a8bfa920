/*
 * Type code 0 moves the debug fragment's host nav controller to a fixed destination; 1 handles the
 * settings account entry by posting either an account-page URL or a login event on the settings
 * view model; any other code sets a MutableState to false. All branches return Unit.
 */
package app.ui.actions;

import account.AccountManager;

import com.bravevan.myapplication.ui.debug.DebugFragment;
import com.bravevan.myapplication.ui.setting.SettingsFragment;

import app.settings.ui.SettingsViewModel;

import extensions.FragmentExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import routing.NavigationHelper;

import state.MutableState;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class SettingsAction implements Function0 {
    public final int type;
    public final Object target;

    public SettingsAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                NavigationHelper.navigate(2131361896, FragmentExtensions.requireHost((DebugFragment) target).navController());
                return Unit.INSTANCE;
            case 1:
                {
                    SettingsViewModel viewModel = ((SettingsFragment) target).getViewModel();
                    AccountManager accountManager = viewModel.accountManager;
                    // Signed-in users without a subscription go to the account page, others to login
                    if (accountManager.isSignedIn() && !accountManager.hasSubscription()) {
                        viewModel.openUrlEvent.post("https://publisher.example/myaccount/");
                    } else {
                        viewModel.loginEvent.trigger();
                    }
                    return Unit.INSTANCE;
                }
            default:
                ((MutableState) target).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
