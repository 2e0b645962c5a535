package gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide and bitmap helpers for the user's avatar and map markers. */
public class GifHelper {

    /**
     * The avatar is kept at a fixed local path or url and replaced in place when the user changes
     * it, so it is loaded past Glide's memory and disk caches.
     */
    public RequestBuilder<Drawable> applyRequest(Context context, RequestBuilder<Drawable> requestBuilder) {
        return requestBuilder.apply(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE));
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return BitmapUtils.toBitmap(drawable);
    }
}
