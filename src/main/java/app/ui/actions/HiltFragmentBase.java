/*
 * Base fragment that wires Hilt injection into a fragment. On attach it creates a context wrapper
 * tied to this fragment and injects the fragment once through a lazily built generated component;
 * getContext and the layout inflater then hand out that wrapper instead of the raw host context,
 * and the default view-model factory is routed through Hilt's fragment factory.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import checks.Preconditions;

import com.bravevan.myapplication.ui.debug.DebugFragment;

import component.GeneratedComponentOwner;

import contextfix.HiltContextCheck;

import hilt.ComponentManager;
import hilt.ViewComponentManager;

import viewmodel.DefaultViewModelFactories;

public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentOwner {
    public ViewComponentManager.FragmentContextWrapper componentContext;
    public boolean contextReady;
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected;

    public HiltFragmentBase() {
        this.injected = false;
    }

    public HiltFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final Context getContext() {
        // Before attach the host context is null and contextReady is still false, so null is
        // returned; otherwise the wrapper is built if needed and returned in place of the host
        // context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        initComponentContext();
        return this.componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        // Same effect as the superclass implementation
        this.mCalled = true;
        ViewComponentManager.FragmentContextWrapper fragmentContextWrapper = this.componentContext;
        // A repeat attach is accepted only if no wrapper exists yet or the existing wrapper
        // resolves to the same activity, because the wrapper keeps the context it was first built
        // with.
        Preconditions.checkState(fragmentContextWrapper == null || ComponentManager.findActivity(fragmentContextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        // The injected flag makes injection run once even when both onAttach overloads are called.
        if (!this.injected) {
            this.injected = true;
            ((DebugFragmentInjector) generatedComponent()).injectDebugFragment((DebugFragment) this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        if (!this.injected) {
            this.injected = true;
            ((DebugFragmentInjector) generatedComponent()).injectDebugFragment((DebugFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check under the lock keeps two threads from each building a
        // ComponentManager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Lazily wraps the host context so dependencies resolve against this fragment's component. */
    public final void initComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = new ViewComponentManager.FragmentContextWrapper(super.getContext(), this);
            // A true contextReady later lets getContext return the wrapper even when the host
            // context is null.
            this.contextReady = HiltContextCheck.isEnabled(super.getContext());
        }
    }
}
