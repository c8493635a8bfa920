/*
 * Dispatches on the type code given at construction: 0 sends the debug fragment's host nav
 * controller to a fixed destination, 1 builds a regex from a deep link's mime-type pattern, 2
 * returns the home fragment's activity, and any other code maps a value holder's value. Each
 * branch casts the target, so the caller must pair each code with a target of the matching class.
 */
package app.ui.actions;

import com.bravevan.myapplication.compose.articles.home.HomeFragment;
import com.bravevan.myapplication.ui.debug.DebugFragment;

import extensions.FragmentExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import mapping.ValueMapper;

import model.ValueHolder;

import navigation.NavDeepLink;

import routing.NavigationHelper;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class ArticleSearchAction implements Function0 {
    public final int type;
    public final Object target;

    public ArticleSearchAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        // Codes other than 0, 1 and 2 all fall to the value-mapping default.
        switch (this.type) {
            case 0:
                NavigationHelper.navigate(2131361872, FragmentExtensions.requireHost((DebugFragment) target).navController());
                return Unit.INSTANCE;
            case 1:
                {
                    String mimeTypeRegex = ((NavDeepLink) target).mimeTypeRegex;
                    // When the deep link has no mime-type pattern this returns null, so callers
                    // must handle a null result; otherwise matching ignores case.
                    return mimeTypeRegex != null ? new Regex(mimeTypeRegex, RegexOption.IGNORE_CASE) : null;
                }
            case 2:
                return ((HomeFragment) target).requireActivity();
            default:
                return ValueMapper.map(((ValueHolder) target).value);
        }
    }
}
