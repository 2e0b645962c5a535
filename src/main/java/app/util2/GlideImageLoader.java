/*
 * Resolves skin-aware drawable IDs and loads GIFs and backgrounds into views through Glide.
 * getDrawableId first looks for the resource name with the active skin's name appended, then falls
 * back to the plain name. loadGifNoCache prefers a replacement path that SkinApplier registered
 * for the resource ID, and only otherwise loads the bundled GIF. Every load is asynchronous. The
 * GIF listeners return false, so Glide still delivers each result to the target.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.StyleType;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import app.prefs.DisplayUtil;
import skin.SkinApplier;
import skin.ThemeManager;

public class GlideImageLoader {

    public int getDrawableId(String imagePathId, Context context) {
        int skinId = ThemeManager.getInstance().getSkinId();
        // The skin ID from ThemeManager is mapped to a name. A blank name skips the skinned lookup
        // entirely.
        String skinName = StyleType.getNameByValue(StyleType.valueOf(skinId));
        // 首先判断皮肤包中是否存在，若不存在再用APP默认的
        if (!FormatUtils.isBlank(skinName)) {
            // 皮肤包中存在资源加上皮肤后缀
            String skinPathId = imagePathId + "_" + skinName;
            // 获取资源Id
            int resId = context.getResources().getIdentifier(skinPathId, "drawable", context.getPackageName());
            if (0 != resId) {
                return resId;
            }
        }
        // getIdentifier returns 0 when the plain name is also missing, so callers receive 0 rather
        // than an exception.
        return context.getResources().getIdentifier(imagePathId, "drawable", context.getPackageName());
    }

    /**
     * 显示GIF动画
     *
     * @param context   上下文
     * @param gifResID  动画Id
     * @param imageView 加载控件
     */
    public void loadRoundedGif(Context context, int gifResID, ImageView imageView) {
        // The corners are rounded by 20 dp, converted to pixels using the application instance's
        // display metrics.
        RequestOptions requestOptions = RequestOptions
                // 圆角大小
                .bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0F, HitFitApplication.getInstance())));
        // Both callbacks return false, so Glide continues with its normal display or error
        // handling. The listener only observes.
        RequestListener requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(requestListener)
                .load(gifResID)
                .into(imageView);
    }

    /**
     * 显示GIF动画
     *
     * @param context   上下文
     * @param gifResID  动画Id
     * @param imageView 加载控件
     */
    public void loadGifNoCache(Context context, int gifResID, ImageView imageView) {
        // 创建请求选项
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true);  // 设置跳过内存缓存
        // 定义请求监听器
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // 获取当前替换的新动画资源路径
        HashMap<Integer, String> drawableMap = SkinApplier.getInstance().getDrawablePaths();
        // The map is keyed by the GIF's resource ID. A null map, a missing entry or a blank path
        // falls through to the bundled resource.
        if (null != drawableMap) {
            String newSource = drawableMap.get(gifResID);
            if (!FormatUtils.isBlank(newSource)) {
                // 使用 Glide 加载 GIF 图片，并设置监听器
                Glide.with(context)
                        .asGif()  // 指定加载 GIF
                        .apply(requestOptions)  // 应用请求选项
                        .listener(requestListener)  // 设置监听器
                        .load(newSource)  // 1.加载GIF动画
                        .into(imageView);  // 将 GIF 图片设置给 ImageView
                // Returning here stops the bundled GIF from being loaded over the replacement.
                return;
            }
        }
        // 2.加载原动画资源
        Glide.with(context)
                .asGif()  // 指定加载 GIF
                .apply(requestOptions)  // 应用请求选项
                .listener(requestListener)  // 设置监听器
                .load(gifResID)  // 加载资源
                .into(imageView);  // 设置给 ImageView
    }

    /**
     * 显示背景图片
     *
     * @param ctx  上下文
     * @param url  图片地址
     * @param view 背景容器
     */
    public void loadBackground(Context ctx, String url, final View view) {
        // A SimpleTarget is not bound to the view, so the drawable is applied as the view's
        // background. The request itself is not cancelled when the view goes away.
        Glide.with(ctx).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // A null view simply drops the loaded drawable.
                if (null != view) {
                    view.setBackground(resource);
                }
            }
        });
    }
}
