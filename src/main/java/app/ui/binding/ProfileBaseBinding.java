/*
 * Abstract base for a profile layout that holds a nested l2.a_2 binding, a name TextView and a
 * divider view. All three are stored as given, so avatarBinding is null if a subclass passes null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import j2.b;
import j2.d_2;

public abstract class ProfileBaseBinding extends d_2 {

    public static final int NONE;

    static {
        NONE = 0;
    }

    public ProfileBaseBinding(b _bindingComponent, View _root, l2.a_2 avatarBinding, TextView nameView, View divider) {
        super(_bindingComponent, _root, 0);
        this.avatarBinding = avatarBinding;
        this.nameView = nameView;
        this.divider = divider;
    }

    public final l2.a_2 avatarBinding;
    public final TextView nameView;
    public final View divider;

}
