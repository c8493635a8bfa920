/*
 * Abstract base for a story binding that holds a container view and a title TextView, both fixed
 * at construction. It also has a public mutable story field alongside the abstract setStory.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.bravevan.domain.model.newStory.Story;

import j2.b;
import j2.d_2;

public abstract class StoryBaseBinding extends d_2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public StoryBaseBinding(b _bindingComponent, View _root, View container, TextView titleView) {
        super(_bindingComponent, _root, 0);
        this.container = container;
        this.titleView = titleView;
    }

    public abstract void setStory(Story story);

    public Story story;
    public final View container;
    public final TextView titleView;

}
