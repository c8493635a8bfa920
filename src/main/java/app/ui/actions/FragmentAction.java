/*
 * Type code 0 redraws the debug fragment's list, 1 dismisses a custom alert fragment, and any
 * other code dismisses the post-subscribe login fragment; every branch returns Unit. The held
 * fragment is cast to the class its branch needs, so the type and fragment passed to the
 * constructor must agree.
 */
package app.ui.actions;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevan.myapplication.ui.debug.DebugFragment;
import com.bravevan.myapplication.ui.interest.help.CustomAlertFragment;
import com.bravevan.myapplication.ui.payment.PostSubscribeLoginFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs one of several actions, selected by {@link #type}, against {@link #fragment}. */
public final class FragmentAction implements Function0 {
    public final int type;
    public final Fragment fragment;

    public FragmentAction(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // Function0
    public final Object invoke() {
        Fragment fragment = this.fragment;
        switch (this.type) {
            case 0:
                {
                    RecyclerView.Adapter adapter = ((DebugFragment) fragment).getBinding().recyclerView.getAdapter();
                    // The list may have no adapter yet; in that case nothing is redrawn.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                ((CustomAlertFragment) fragment).dismiss();
                return Unit.INSTANCE;
            default:
                ((PostSubscribeLoginFragment) fragment).dismiss();
                return Unit.INSTANCE;
        }
    }
}
