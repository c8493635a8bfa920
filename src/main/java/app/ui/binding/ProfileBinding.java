/*
 * Profile binding that gets its views through d_2.F with four slots and viewIdMap, then wraps slot
 * 1 in a nested l2.a_2 binding. A() only clears the dirty bits, so no view is written on refresh;
 * the bits only drive what C() reports.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import j2.b;
import j2.d_2;

public final class ProfileBinding extends ProfileBaseBinding {

    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362610, 1);
        sparseIntArray.put(2131362810, 2);
        sparseIntArray.put(2131362893, 3);
    }

    public long dirtyFlags;

    public ProfileBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 4, viewIdMap));
    }
    private ProfileBinding(b _bindingComponent, View root, Object[] _bindings) {
        // Slot 1 is wrapped only when it is present. If d_2.F left it null, avatarBinding stays
        // null and callers must check it before use.
        super(_bindingComponent, root
            , _bindings[1] != null ? l2.a_2.a((View) _bindings[1]) : null
            , (TextView) _bindings[2]
            , (View) _bindings[3]
            );
        this.dirtyFlags = -1;
        ((ConstraintLayout) _bindings[0]).setTag(null);
        H(root);
        synchronized(this) {
            // Bit 0x2 only marks a first pass as pending, so C() returns true before the first A()
            // call.
            dirtyFlags = 0x2L;
        }
        G();
    }

    @Override
    public final boolean C() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void A() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
