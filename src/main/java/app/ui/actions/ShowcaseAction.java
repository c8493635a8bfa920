/*
 * Type code 0 moves the debug fragment's host nav controller to a fixed destination, 1 reports
 * whether a deep link's URI pattern matches the query pattern, 2 finishes the home fragment's host
 * activity, 3 invokes a wrapped Function0, and any other code returns the child serializers of a
 * plugin-generated serial descriptor. Codes 1 and 4 and above return data; the others return Unit.
 */
package app.ui.actions;

import com.bravevan.myapplication.compose.articles.home.HomeFragment;
import com.bravevan.myapplication.ui.debug.DebugFragment;

import extensions.FragmentExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import navigation.NavDeepLink;

import routing.NavigationHelper;

/** Runs one of several actions, selected by {@link #type}, against {@link #target}. */
public final class ShowcaseAction implements Function0 {
    public final int type;
    public final Object target;

    public ShowcaseAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // Function0
    public final Object invoke() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                NavigationHelper.navigate(2131361878, FragmentExtensions.requireHost((DebugFragment) target).navController());
                return Unit.INSTANCE;
            case 1:
                {
                    String uriPattern = ((NavDeepLink) target).uriPattern;
                    // A missing URI pattern yields false rather than null, and the boxed Boolean
                    // becomes the invoke result.
                    return uriPattern != null && NavDeepLink.QUERY_PATTERN.matches(uriPattern);
                }
            case 2:
                FragmentExtensions.requireHost((HomeFragment) target).activity.finish();
                return Unit.INSTANCE;
            case 3:
                ((Function0) target).invoke();
                return Unit.INSTANCE;
            default:
                {
                    GeneratedSerializer generatedSerializer = ((PluginGeneratedSerialDescriptor) target).generatedSerializer;
                    KSerializer[] serializers;
                    // Falls back to the shared empty array when the descriptor has no generated
                    // serializer or that serializer returns a null array, so a null from either
                    // step becomes the empty array.
                    if (generatedSerializer != null) {
                        serializers = generatedSerializer.childSerializers();
                        if (serializers != null) {
                            return serializers;
                        }
                    }
                    return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
                }
        }
    }
}
