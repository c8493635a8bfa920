/*
 * Abstract base holding a title and a subtitle TextView supplied by subclasses. Both are fixed at
 * construction and passed with the root to d_2.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import j2.b;
import j2.d_2;

public abstract class DualTextBaseBinding extends d_2 {

    public DualTextBaseBinding(b _bindingComponent, View _root, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public final TextView titleView;
    public final TextView subtitleView;

}
