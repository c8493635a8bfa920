/*
 * Fragment base that hands out a FragmentContextWrapper as its context, lazily builds a
 * ComponentManager, and injects itself as a HomeFragment through that manager's component.
 * R(Activity), S(Context) and D() each call inject() first, which creates the wrapper on demand. Z
 * and h route the layout inflater and the view-model factory through the wrapper and
 * DefaultViewModelFactories.
 */
package app.ui.wiring;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.a0_2;

import app.di.ComponentManager;
import app.di.DefaultViewModelFactories;
import app.di.FragmentContextWrapper;
import app.di.GeneratedComponentOwner;
import app.di.HiltContextCheck;
import app.util.Preconditions;

import com.bravevan.myapplication.compose.articles.home.HomeFragment;

public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentOwner {

    public HiltBaseFragment() {
    }

    public HiltBaseFragment(int layoutId) {
        super(layoutId);
    }

    public FragmentContextWrapper contextWrapper;
    public boolean usesWrapperContext;
    /**
     * Volatile so the double-checked creation in getGeneratedComponent publishes a fully built
     * manager to threads that skip the lock.
     */
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final LayoutInflater Z(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.Z(savedInstanceState);
        return baseLayoutInflater.cloneInContext(
                new FragmentContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final void R(Activity activity) {
        this.w0_3 = true;
        FragmentContextWrapper extraContext = this.contextWrapper;
        boolean sameActivity = false;
        // A wrapper made earlier must unwrap to this same activity; a first call, with no wrapper
        // yet, passes automatically.
        if (extraContext == null || ComponentManager.unwrapActivity(extraContext) == activity) {
            sameActivity = true;
        }
        Preconditions.checkArgument(sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
        // Both R and S reach this block; the flag lets only the first one inject, and the cast
        // needs the runtime instance to be a HomeFragment.
        if (!this.injected) {
            this.injected = true;
            ((HomeFragmentInjector)getGeneratedComponent()).injectHomeFragment((HomeFragment) this);
        }
    }

    @Override
    public final void S(Context context) {
        super.S(context);
        inject();
        if (!this.injected) {
            this.injected = true;
            ((HomeFragmentInjector)getGeneratedComponent()).injectHomeFragment((HomeFragment) this);
        }
    }

    @Override
    public final Context D() {
        // With no base context and usesWrapperContext false, null is returned rather than a
        // wrapper around nothing.
        if (super.D() == null && !this.usesWrapperContext) {
            return null;
        }
        inject();
        return this.contextWrapper;
    }

    @Override
    public final Object getGeneratedComponent() {
        // Double-checked lazy creation of the component manager
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.getComponent();
    }

    @Override
    public final a0_2.c_2 h() {
        return DefaultViewModelFactories.create(this, super.h());
    }

    public final void inject() {
        // Runs once: later calls keep the first wrapper and the first HiltContextCheck result,
        // even if super.D() has since changed.
        if (this.contextWrapper == null) {
            this.contextWrapper = new FragmentContextWrapper(super.D(), this);
            this.usesWrapperContext = HiltContextCheck.check(super.D());
        }
    }
}
