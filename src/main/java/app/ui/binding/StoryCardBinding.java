/*
 * Binds a Story to a card layout. setStory stores the story and sets bit 0x1, and A() copies the
 * icon URL, byline and comment count into the icon view and two text views. Views come from d_2.F
 * with eleven slots. The constructor sets bit 0x2, so the first A() writes the views even before
 * any story is set, and then all three values are null.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravevan.domain.model.newStory.Story;

import j2.b;
import j2.d_2;

public final class StoryCardBinding extends StoryCardBaseBinding {

    /**
     * Maps keys to slots 4 to 10. Slots 1 to 3 have no key here; they are cast as the icon,
     * subtitle and comments views, and they are the only child views whose tags the constructor
     * clears.
     */
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(2131362355, 4);
        sparseIntArray.put(2131362610, 5);
        sparseIntArray.put(2131362787, 6);
        sparseIntArray.put(2131362269, 7);
        sparseIntArray.put(2131362815, 8);
        sparseIntArray.put(2131362800, 9);
        sparseIntArray.put(2131362337, 10);
    }

    public long dirtyFlags;

    public StoryCardBinding(b _bindingComponent, View root) {
        this(_bindingComponent, root, d_2.F(root, 11, viewIdMap));
    }
    private StoryCardBinding(b _bindingComponent, View root, Object[] _bindings) {
        super(_bindingComponent, root
            , (ImageView) _bindings[7]
            , (AppCompatImageView) _bindings[1]
            , (LinearLayout) _bindings[10]
            , (ConstraintLayout) _bindings[4]
            , (ConstraintLayout) _bindings[5]
            , (AppCompatTextView) _bindings[9]
            , (AppCompatTextView) _bindings[2]
            , (AppCompatTextView) _bindings[8]
            , (AppCompatTextView) _bindings[3]
            );
        TextView textView = (TextView) _bindings[6];
        this.dirtyFlags = -1;
        this.iconView.setTag(null);
        ((ConstraintLayout) _bindings[0]).setTag(null);
        this.subtitleView.setTag(null);
        this.commentsView.setTag(null);
        H(root);
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        G();
    }

    @Override
    public final void setStory(Story story) {
        this.story = story;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from the constructor, so both bits can be set at once,
            // and either one is enough for A().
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
        String storyByline = null;
        String storyDisplayCommentCount = null;
        String storyIconSourceUrl = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Story story = this.story;
        // Both checks use mask 0x3, so each pending state passes: 0x1 after setStory, 0x2 after
        // construction, or 0x3 when both are pending before A() runs.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null story leaves all three strings null, so the views are still written, with
            // nulls, instead of being skipped.
            if (story != null) {
                // read story.iconSourceUrl
                storyIconSourceUrl = story.iconSourceUrl;
                // read story.byline
                storyByline = story.byline;
                // read story.displayCommentCount
                storyDisplayCommentCount = story.displayCommentCount;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            n8.b.b(this.iconView, storyIconSourceUrl);
            k2.a_2.a(this.subtitleView, storyByline);
            k2.a_2.a(this.commentsView, storyDisplayCommentCount);
        }
    }
}
