package app.vector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

/**
 * Loads a vector drawable resource into an ImageView so that its named paths can be recoloured
 * (getIcon). The vector is parsed by VectorDrawableCompat itself on every API level, so its paths
 * are reachable.
 */
public class WidgetIconLoader {

    private final VectorDrawableCompat drawable;

    public WidgetIconLoader(Context context, int iconId, ImageView imageView) {
        drawable = inflate(context, iconId);
        imageView.setImageDrawable(drawable);
    }

    /** The path named name, or null when the vector has none. */
    public WidgetIconSet.WidgetIcon getIcon(String name) {
        try {
            Method getTargetByName = VectorDrawableCompat.class.getDeclaredMethod("getTargetByName", String.class);
            getTargetByName.setAccessible(true);
            Object target = getTargetByName.invoke(drawable, name);
            if (target == null || !target.getClass().getSimpleName().equals("VFullPath")) {
                return null;
            }
            return new WidgetIconSet.WidgetIcon(drawable, target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static VectorDrawableCompat inflate(Context context, int iconId) {
        Resources resources = context.getResources();
        try (XmlResourceParser parser = resources.getXml(iconId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new IllegalArgumentException("not a vector drawable: " + iconId);
            }
            return VectorDrawableCompat.createFromXmlInner(resources, parser, attrs, context.getTheme());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot load vector drawable " + iconId, e);
        }
    }
}
