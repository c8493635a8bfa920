/*
 * A Runnable whose kind picks the action: 0 makes the target view invisible while keeping its
 * layout space, and any other value refreshes the target as a property updater.
 */
package app.player;

import android.view.View;

import app.measurement.PropertyUpdater;

public final class VisibilityRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((View) this.target).setVisibility(View.INVISIBLE);
                break;
            default:
                ((PropertyUpdater) this.target).refresh();
                break;
        }
    }

    public VisibilityRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
