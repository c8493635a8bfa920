/*
 * Binds a Story's display text to a title view. setStory stores the story and sets bit 0x1, and
 * A() asks the story for its display text using the root view's context, then writes it to
 * titleView. Views come from d_2.F with three slots: slot 1 is the title and slot 2 is the
 * container.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravevan.domain.model.newStory.Story;

import j2.b;
import j2.d_2;

public final class StoryTextBinding extends StoryBaseBinding {

    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // Only slot 2 has a key here; slots 0 and 1 are cast by the constructor without an entry.
        sparseIntArray.put(2131362268, 2);
    }

    public long dirtyFlags;

    public StoryTextBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 3, viewIdMap));
    }
    private StoryTextBinding(b _bindingComponent, View root, Object[] _bindings) {
        super(_bindingComponent, root
            , (View) _bindings[2]
            , (TextView) _bindings[1]
            );
        this.dirtyFlags = -1;
        ((ConstraintLayout) _bindings[0]).setTag(null);
        this.titleView.setTag(null);
        H(root);
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        G();
    }

    @Override
    public final void setStory(Story newValue) {
        this.story = newValue;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        r();
        super.G();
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
        Story story = this.story;
        String storyDisplayText = null;
        if ((dirtyFlags & 0x3L) != 0) {
            if (story != null) {
                // getDisplayText needs a Context, which is taken from the root view V. A null
                // story skips the call, so titleView gets null.
                storyDisplayText = story.getDisplayText(V.getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            k2.a_2.a(this.titleView, storyDisplayText);
        }
    }
}
