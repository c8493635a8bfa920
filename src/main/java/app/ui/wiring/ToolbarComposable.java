/*
 * Captures every argument of a ToolbarKt.Toolbar call, from the tab list and callbacks to visible,
 * title and enabled, so the call can be replayed later as a two-argument function taking a
 * composer. Fields are set once in the constructor and never modified; each invoke reuses them and
 * recomputes only the change flags.
 */
package app.ui.wiring;

import app.compose.ComposerUtils;

import com.bravevan.myapplication.ui.navigation.ToolbarModes;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToolbarComposable implements Function2 {
    public final List tabs;
    public final int selectedIndex;
    public final Function1 onSelect;
    public final Function0 onShuffle;
    public final Function0 trailingActionIcon;
    public final Function0 optionsDropdownMenu;
    public final ToolbarModes toolbarMode;
    public final Function0 onShuffleLongPress;
    public final Function0 onAction;
    public final boolean visible;
    public final String title;
    public final boolean enabled;
    /**
     * Stored as received; invoke derives fresh values from changed and changed1 every time, so
     * repeated replays never compound the OR below.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Restarts the Toolbar composable with refreshed change flags
        androidx.compose.runtime.a_2 composer = (androidx.compose.runtime.a_2) composerArg;
        // Bit 0 of changed is set before ComposerUtils.updateChangedFlags runs, e.g. a stored 6
        // becomes 7; changed1 goes through the same helper without that bit, and defaults is
        // passed on untouched.
        final int updatedChanged = ComposerUtils.updateChangedFlags(this.changed | 1);
        final int updatedChanged1 = ComposerUtils.updateChangedFlags(this.changed1);
        // changedArg is ignored; only the composer from the first argument is used, and Toolbar's
        // result is dropped in favour of Unit.
        ToolbarKt.Toolbar(this.tabs, this.selectedIndex, this.onSelect, this.onShuffle, this.trailingActionIcon, this.optionsDropdownMenu, this.toolbarMode, this.onShuffleLongPress, this.onAction, this.visible, this.title, this.enabled, composer, updatedChanged, updatedChanged1, this.defaults);
        return Unit.INSTANCE;
    }

    /**
     * Parameter order maps positionally. The last three ints become changed, changed1 and defaults, so
     * swapping them corrupts the restart flags.
     */
    public ToolbarComposable(List tabs, int selectedIndex, Function1 onSelect, Function0 onShuffle, Function0 trailingActionIcon, Function0 optionsDropdownMenu, ToolbarModes toolbarMode, Function0 onShuffleLongPress, Function0 onAction, boolean visible, String title, boolean enabled, int changed, int changed1, int defaults) {
        this.tabs = tabs;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.onShuffle = onShuffle;
        this.trailingActionIcon = trailingActionIcon;
        this.optionsDropdownMenu = optionsDropdownMenu;
        this.toolbarMode = toolbarMode;
        this.onShuffleLongPress = onShuffleLongPress;
        this.onAction = onAction;
        this.visible = visible;
        this.title = title;
        this.enabled = enabled;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }
}
