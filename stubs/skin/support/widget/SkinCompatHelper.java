// Stand-in for Android-skin-support (skin.support:skin-support), which no registry here serves.
// Reads the colour resource behind a widget's android:textColor and applies it again on re-skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import skin.support.content.res.SkinCompatUserThemeManager;

final class SkinCompatHelper {
    private SkinCompatHelper() {
    }

    /** The app colour resource named by android:textColor, or 0 (none, a literal, or a framework colour). */
    static int readTextColorRes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, defStyleAttr, 0);
        try {
            int id = a.getResourceId(0, 0);
            if (id != 0 && "color".equals(context.getResources().getResourceTypeName(id))
                    && !"android".equals(context.getResources().getResourcePackageName(id))) {
                return id;
            }
            return 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            a.recycle();
        }
    }

    static void applyTextColor(TextView view, int colorResId) {
        if (colorResId == 0) {
            return;
        }
        Integer userColor = SkinCompatUserThemeManager.get().getColor(colorResId);
        if (userColor != null) {
            view.setTextColor(userColor);
            return;
        }
        ColorStateList colors = ContextCompat.getColorStateList(view.getContext(), colorResId);
        if (colors != null) {
            view.setTextColor(colors);
        }
    }
}
