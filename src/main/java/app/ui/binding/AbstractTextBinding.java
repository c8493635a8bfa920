/*
 * Abstract base for bindings that hold one title TextView, fixed at construction and passed with
 * the root to d_2 with zero as the third argument.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import j2.b;
import j2.d_2;

public abstract class AbstractTextBinding extends d_2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public AbstractTextBinding(b _bindingComponent, View _root, TextView titleView) {
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
    }

    public final TextView titleView;

}
