/*
 * Writes a Story's byline into titleView. Views are handed in instead of looked up, and no bit is
 * set at construction. Nothing is written until setStory sets bit 0x1 and A() runs; a null story
 * then writes null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.bravevan.domain.model.newStory.Story;

import j2.b;

public final class TextStoryBinding extends TextStoryBaseBinding {

    public long dirtyFlags;

    public TextStoryBinding(b _bindingComponent, View root, TextView titleView) {
        super(_bindingComponent, root, titleView);
    }

    @Override
    public final void setStory(Story story) {
        this.story = story;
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
        String storyByline = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Story story = this.story;
        // Mask 0x3 also accepts bit 0x2, but this class never sets that bit.
        if ((dirtyFlags & 0x3L) != 0) {
            if (story != null) {
                // read story.byline
                storyByline = story.byline;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            k2.a_2.a(this.titleView, storyByline);
        }
    }
}
