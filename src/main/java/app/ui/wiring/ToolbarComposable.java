package app.ui.wiring;

import app.compose.ComposerUtils;

import com.bravevan.myapplication.ui.navigation.ToolbarModes;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Captures every Toolbar argument so the composable can be re-invoked later with identical values.
 */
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
    public final int changed;
    public final int changed1;
    public final int defaults;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Restarts the Toolbar composable with refreshed change flags
        androidx.compose.runtime.a_2 composer = (androidx.compose.runtime.a_2) composerArg;
        // Only the first flags word gets bit 0 set before updating. For example, changed 6 becomes
        // 7, while changed1 is updated as stored.
        final int changed$iv = ComposerUtils.updateChangedFlags(this.changed | 1);
        final int changed1$iv = ComposerUtils.updateChangedFlags(this.changed1);
        final List list = this.tabs;
        final boolean enabled = this.enabled;
        // Defaults are passed through unchanged, unlike the two change-flag words.
        final int defaults = this.defaults;
        ToolbarKt.Toolbar(list, this.selectedIndex, this.onSelect, this.onShuffle, this.trailingActionIcon, this.optionsDropdownMenu, this.toolbarMode, this.onShuffleLongPress, this.onAction, this.visible, this.title, enabled, composer, changed$iv, changed1$iv, defaults);
        return Unit.INSTANCE;
    }

    /**
     * Parameter order maps positionally. i2, i3 and i4 become changed, changed1 and defaults, so
     * swapping them corrupts the restart flags.
     */
    public ToolbarComposable(List list, int i, Function1 function1, Function0 function0, Function0 function02, Function0 function03, ToolbarModes toolbarModes, Function0 function04, Function0 function05, boolean z, String str, boolean z2, int i2, int i3, int i4) {
        this.tabs = list;
        this.selectedIndex = i;
        this.onSelect = function1;
        this.onShuffle = function0;
        this.trailingActionIcon = function02;
        this.optionsDropdownMenu = function03;
        this.toolbarMode = toolbarModes;
        this.onShuffleLongPress = function04;
        this.onAction = function05;
        this.visible = z;
        this.title = str;
        this.enabled = z2;
        this.changed = i2;
        this.changed1 = i3;
        this.defaults = i4;
    }
}
