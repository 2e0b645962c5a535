package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Resolves theme attributes of a context's theme. */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /** The colour the view's theme sets for attr; throws when the theme does not set it. */
    public static int resolveViewColor(View view, int attr) {
        return resolveColorByName(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /**
     * The colour the context's theme sets for attr; throws IllegalArgumentException naming the
     * component (name) that needed it when the theme does not set it.
     */
    public static int resolveColorByName(Context context, int attr, String name) {
        TypedValue typedValue = resolveAttr(context, attr);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    name, context.getResources().getResourceName(attr)));
        }
        return typedValue.data;
    }
}
