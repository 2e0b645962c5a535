// Stand-in for Android-skin-support (skin.support:skin-support), which no registry here serves.
// An AppCompat edit text; applySkin re-reads its android:textColor resource through the user theme
// (SkinCompatUserThemeManager) or, without a user colour, from the app's own resources.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SkinCompatEditText extends AppCompatEditText implements SkinCompatSupportable {
    private int textColorResId;

    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColorResId = SkinCompatHelper.readTextColorRes(context, attrs, 0);
        applySkin();
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColorResId = SkinCompatHelper.readTextColorRes(context, attrs, defStyleAttr);
        applySkin();
    }

    @Override
    public void applySkin() {
        SkinCompatHelper.applyTextColor(this, textColorResId);
    }
}
