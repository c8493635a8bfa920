/*
 * Clears two text views on each refresh. The constructor gets its views from d_2.F using a
 * seven-slot count and viewIdMap, clears the tags, calls H, sets a dirty bit and calls G. C()
 * reports pending work while any dirty bit is set, and A() takes the bits and sets both texts.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import j2.b;
import j2.d_2;

public final class ActionBarBinding extends DualTextBaseBinding {

    /**
     * Pairs int keys with slot indices 3 to 6 of the array that d_2.F returns. Slots 0 to 2 are
     * cast by the constructor but have no key here.
     */
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362318, 3);
        sparseIntArray.put(2131362319, 4);
        sparseIntArray.put(2131362231, 5);
        sparseIntArray.put(2131362815, 6);
    }

    public long dirtyFlags;

    public ActionBarBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 7, viewIdMap));
    }
    private ActionBarBinding(b _bindingComponent, View root, Object[] _bindings) {
        super(_bindingComponent, root
            , (TextView) _bindings[1]
            , (TextView) _bindings[2]
            );
        ImageButton imageButton = (ImageButton) _bindings[5];
        ConstraintLayout constraintLayout = (ConstraintLayout) _bindings[3];
        ImageView imageView = (ImageView) _bindings[4];
        TextView textView = (TextView) _bindings[6];
        this.dirtyFlags = -1;
        ((ConstraintLayout) _bindings[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        H(root);
        synchronized(this) {
            // Bit 0x2 marks the first pass as pending. A() masks with 0x3, so this bit alone makes
            // the first A() write both text views.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The snapshot is read and cleared under the lock, so a bit set by another thread after
        // that point survives for the next pass. Inside the branch, both views get null from
        // k2.a_2.a and no value source is read.
        if ((dirtyFlags & 0x3L) != 0) {
            k2.a_2.a(this.titleView, null);
            k2.a_2.a(this.subtitleView, null);
        }
    }
}
