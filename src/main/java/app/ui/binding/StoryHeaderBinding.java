/*
 * Header binding that reads three slots through d_2.F and passes slot 2 to its base as a single
 * view. It sets bit 0x1 at construction, so C() reports pending work, but A() only clears the bits
 * and no view is written.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import j2.b;
import j2.d_2;

public final class StoryHeaderBinding extends StoryHeaderBaseBinding {

    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362806, 1);
        sparseIntArray.put(2131362268, 2);
    }

    public long dirtyFlags;

    public StoryHeaderBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 3, viewIdMap));
    }
    private StoryHeaderBinding(b _bindingComponent, View root, Object[] _bindings) {
        super(_bindingComponent, root
            , (View) _bindings[2]
            );
        TextView textView = (TextView) _bindings[1];
        this.dirtyFlags = -1;
        ((ConstraintLayout) _bindings[0]).setTag(null);
        H(root);
        synchronized(this) {
            // Any non-zero value makes C() return true before the first A(). The choice of bit has
            // no effect, because A() never tests it.
            dirtyFlags = 0x1L;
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
