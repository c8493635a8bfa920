/*
 * Binding with one title TextView, taken as slot 1 of the two-slot array from d_2.F; slot 0 is the
 * root layout, whose tag is cleared. The constructor sets bit 0x2 so C() reports pending work, but
 * A() only clears the bits and never writes the title, so this class never sets its text.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import j2.b;
import j2.d_2;

public final class TextOnlyBinding extends AbstractTextBinding {

    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362810, 1);
    }

    public long dirtyFlags;

    public TextOnlyBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 2, viewIdMap));
    }
    private TextOnlyBinding(b _bindingComponent, View root, Object[] _bindings) {
        super(_bindingComponent, root
            , (TextView) _bindings[1]
            );
        this.dirtyFlags = -1;
        ((ConstraintLayout) _bindings[0]).setTag(null);
        H(root);
        synchronized(this) {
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
