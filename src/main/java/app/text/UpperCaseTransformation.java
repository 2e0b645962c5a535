/*
 * Upper-cases text for display in a TextView using the resources' locale at construction time,
 * returns null for null text, and ignores focus changes.
 */
package app.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * @Description: 用于 EditText 或 TextView 显示时将文本转换为大写形式
 */
public class UpperCaseTransformation implements TransformationMethod {

    public Locale mLocale ;


    public UpperCaseTransformation(Context context){
        mLocale = context.getResources().getConfiguration().locale;
    }


    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The locale matters for letters such as the Turkish i, which upper-cases to a dotted İ.
        return source != null ? source.toString().toUpperCase(mLocale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
