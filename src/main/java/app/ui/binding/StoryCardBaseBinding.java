/*
 * Abstract base for a story card with a mutable story field and nine views fixed at construction:
 * a thumbnail, an icon, a footer row, two constraint layouts and four text views. Each constructor
 * argument goes straight into the field of the same role, so the argument order must match the
 * order in which the subclass casts its slots.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravevan.domain.model.newStory.Story;

import j2.b;
import j2.d_2;

public abstract class StoryCardBaseBinding extends d_2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public StoryCardBaseBinding(b _bindingComponent, View _root, ImageView thumbnail, AppCompatImageView iconView, LinearLayout footer, ConstraintLayout contentLayout, ConstraintLayout actionsLayout, AppCompatTextView titleView, AppCompatTextView subtitleView, AppCompatTextView timeView, AppCompatTextView commentsView) {
        super(_bindingComponent, _root, 0);
        this.thumbnail = thumbnail;
        this.iconView = iconView;
        this.footer = footer;
        this.contentLayout = contentLayout;
        this.actionsLayout = actionsLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.timeView = timeView;
        this.commentsView = commentsView;
    }

    public abstract void setStory(Story story);

    /**
     * Not final, unlike the views. It is null until a subclass assigns it, and it stays null if
     * null is passed in.
     */
    public Story story;
    public final ImageView thumbnail;
    public final AppCompatImageView iconView;
    public final LinearLayout footer;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout actionsLayout;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView timeView;
    public final AppCompatTextView commentsView;

}
