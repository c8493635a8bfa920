package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reaches package-private state of the support fragment classes.
 */
public class FragmentLifecycleHelper {

    /**
     * The activity hosting the manager, or null once the manager has been destroyed (its host is
     * dropped then).
     */
    public static Activity getActivity(FragmentManager fragmentManager) {
        FragmentHostCallback host = ((FragmentManagerImpl) fragmentManager).mHost;
        return host == null ? null : host.getActivity();
    }

    /**
     * The fragment's own arguments bundle, created if it has none. Unlike setArguments this works
     * on a fragment that is already added, so callers can update the arguments in place.
     */
    public static Bundle getBundle(Fragment fragment) {
        if (fragment.mArguments == null) {
            fragment.mArguments = new Bundle();
        }
        return fragment.mArguments;
    }
}
