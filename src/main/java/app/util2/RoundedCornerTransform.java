/*
 * Glide calls transform with a bitmap pool to crop and redraw each picture. equals, hashCode and
 * updateDiskCacheKey all depend on the radius and the four corner flags, so the memory and disk
 * caches can tell differently set transforms apart. setCorners changes the flags in place, and
 * with them the cache key, so they are set before the transform goes to a request.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the picture to its target and rounds the chosen
 * corners (all four unless {@link #setCorners} picks some) with the given radius in px.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    /**
     * The class name is put ahead of every cache key, so keys from other transformations with the
     * same values cannot collide.
     */
    private static final String ID = "app.util2.RoundedCornerTransform";

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** Which corners are rounded: left-top, right-top, left-bottom, right-bottom. */
    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop scales the picture to cover outWidth x outHeight and trims the overflow, so
        // source already has the target size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // pool.get (unlike getDirty) hands back a cleared bitmap, so pixels outside the rounded
        // path stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP is enough because the shader and the canvas have the same size, so the picture
        // maps one to one.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        Path path = new Path();
        // The radii run in pairs for top-left, top-right, bottom-right and bottom-left, which is
        // why rb comes before lb. setCorners(true, true, false, false) with radius 20 gives
        // {20,20,20,20,0,0,0,0}.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornerTransform)) {
            return false;
        }
        RoundedCornerTransform other = (RoundedCornerTransform) o;
        return other.radius == radius && other.leftTop == leftTop && other.rightTop == rightTop
                && other.leftBottom == leftBottom && other.rightBottom == rightBottom;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the disk key, so transforms that are equal also hash
        // alike.
        return (ID + key()).hashCode();
    }

    private String key() {
        // Radius 20 with only the top corners set gives "20.0:truetruefalsefalse".
        return radius + ":" + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + key()).getBytes(StandardCharsets.UTF_8));
    }
}
