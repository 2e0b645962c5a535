// Stand-in for Android-skin-support (skin.support:skin-support), which no registry here serves.
// Resolves colours and drawables: a user-theme value registered in SkinCompatUserThemeManager
// wins, otherwise the app's own resource is returned through ContextCompat.
package skin.support.content.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.File;

public class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        Integer userColor = SkinCompatUserThemeManager.get().getColor(resId);
        if (userColor != null) {
            return userColor;
        }
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        String path = SkinCompatUserThemeManager.get().getDrawablePath(resId);
        if (path != null && new File(path).isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return ContextCompat.getDrawable(context, resId);
    }
}
