package app.vector;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/** The named layers (paths) of a vector icon whose colours can be changed one by one. */
public final class WidgetIconSet {

    private WidgetIconSet() {
    }

    /** One named path of a vector icon. */
    public static final class WidgetIcon {

        private final Drawable drawable;
        private final Object path;

        WidgetIcon(Drawable drawable, Object path) {
            this.drawable = drawable;
            this.path = path;
        }

        /** Fills the path with color and redraws the icon. */
        public void setColor(int color) {
            try {
                Method setFillColor = path.getClass().getDeclaredMethod("setFillColor", int.class);
                setFillColor.setAccessible(true);
                setFillColor.invoke(path, color);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot colour vector path", e);
            }
            drawable.invalidateSelf();
        }
    }
}
