/*
 * Loads the user's avatar into an ImageView with Glide, cropped to a circle. The skin found for
 * the connected device's project id can supply a custom male or female head image. When that image
 * is set, not blank and in mode 1, loading is posted to the main thread and reads either from the
 * skin's local folder or from a URL. Otherwise a built-in default icon is loaded, chosen by the
 * skin's head style. A failed local load clears Glide's memory cache.
 */
package app.util2;

import util.StringUtils;
import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.font.FontUtils;

public class AvatarLoader {


    // 加载用户头像
    public static void loadHeadAvatar(boolean isMale, Context context, ImageView imageView) {
        // Set only when a custom-head load has been posted, so the default icon is not requested
        // as well.
        boolean haveLoaded = false;
        try {
            // The device name maps to a project id, which selects the skin; a null skin or brand
            // element goes straight to the default icon.
            int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
            SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);

            if (skinEntity != null) {
                BrandElement brandElement = skinEntity.getBrandElement();

                if (brandElement != null) {
                    if (isMale) {
                        if (brandElement.getMaleHead() != null) {
                            if (!StringUtils.isBlank(brandElement.getMaleHead().getImage())) {
                                // Only mode 1 uses the custom image; any other mode falls through
                                // to the default icon.
                                if (brandElement.getMaleHead().getMode() == 1) {
                                    haveLoaded = true;
                                    // Posting to the main looper lets this method be called from
                                    // any thread; the custom-head load runs later, after this
                                    // method has returned.
                                    new Handler(Looper.getMainLooper()).post(() -> loadMaleHead(brandElement, context, imageView, skinEntity));
                                }
                            }
                        }

                    } else {
                        if (brandElement.getFemaleHead() != null) {
                            if (!StringUtils.isBlank(brandElement.getFemaleHead().getImage())) {
                                if (brandElement.getFemaleHead().getMode() == 1) {
                                    haveLoaded = true;
                                    new Handler(Looper.getMainLooper()).post(() -> loadFemaleHead(brandElement, context, imageView, skinEntity));
                                }
                            }
                        }
                    }
                }
            }

            if (!haveLoaded) {
                if (null != imageView) {
                    // This default load runs on the calling thread and is skipped when imageView
                    // is null.
                    Glide.with(context).load(getDefaultHeadIcon(isMale)).apply(bitmapTransform(new CircleCrop())).into(imageView);
                }
            }
        } catch (Exception e) {
            // Any exception from the skin lookup or from Glide is only printed.
            e.printStackTrace();
        }
    }


    public static int getDefaultHeadIcon(boolean isMale) {
        try {
            String name = BleController.getInstance().getDeviceName();
            int projectId = BleController.getInstance().getProjectIdByName(name);
            SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
            if (null != skinEntity) {
                BrandElement element = skinEntity.getBrandElement();
                if (null != element) {
                    // Head styles 2, 3, 4 and 5 each pick a themed male/female icon pair; for
                    // example, style 3 with isMale false gives personal_icon_female_two. Any other
                    // style, a missing skin or an exception falls back to the plain default.
                    if (element.getHeadStyle() == 2) {
                        return isMale ? R.drawable.personal_icon_one : R.drawable.personal_icon_female_one;
                    } else if (element.getHeadStyle() == 3) {
                        return isMale ? R.drawable.personal_icon_two : R.drawable.personal_icon_female_two;
                    } else if (element.getHeadStyle() == 4) {
                        return isMale ? R.drawable.personal_icon_four : R.drawable.personal_icon_female_four;
                    }else if (element.getHeadStyle() == 5){
                        return isMale ? R.drawable.personal_icon_teentwo : R.drawable.personal_icon_female_teentwo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMale ? R.drawable.personal_icon : R.drawable.personal_icon_female;
    }


    /**
     * If getMaleHead() or its image is null, the exception is thrown inside the try and swallowed
     * silently, and the view is left as it was.
     */
    public static void loadMaleHead(BrandElement brandElement, Context context, ImageView imageView, SkinEntity skinEntity) {
        try {
            // An image without "http" is taken as a file name relative to the skin's local path,
            // so "head.png" loads from localPath + "/head.png"; anything containing "http" is
            // loaded as a URL as it stands.
            if (!brandElement.getMaleHead().getImage().contains("http")) {

                if (context!=null && imageView!=null) {
                    Glide.with(context).load(skinEntity.getLocalPath() + "/" + brandElement.getMaleHead().getImage()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A missing or unreadable local file clears Glide's memory cache;
                            // returning false still lets Glide run its normal failure handling.
                            clearImageCache();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the view itself.
                            return false;
                        }
                    }).apply(bitmapTransform(new CircleCrop())).into(imageView);
                }
            } else {
                if (context!=null && imageView!=null) {
                    Glide.with(context).load(brandElement.getMaleHead().getImage()).apply(bitmapTransform(new CircleCrop())).into(imageView);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same local-path/URL split and failure handling as loadMaleHead, but using the female head
     * image.
     */
    public static void loadFemaleHead(BrandElement brandElement, Context context, ImageView imageView, SkinEntity skinEntity) {
        try {
            if (!brandElement.getFemaleHead().getImage().contains("http")) {
                if (context!=null && imageView!=null) {
                    Glide.with(context).load(skinEntity.getLocalPath() + "/" + brandElement.getFemaleHead().getImage()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            clearImageCache();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(bitmapTransform(new CircleCrop())).into(imageView);
                }
            } else {
                if (context!=null && imageView!=null) {
                    Glide.with(context).load(brandElement.getFemaleHead().getImage()).apply(bitmapTransform(new CircleCrop())).into(imageView);
                }
            }
        } catch (Exception e) {

        }
    }


    // 清除Glide图片缓存
    public static void clearImageCache() {
        clearGlideMemory();
    }

    public static void clearGlideMemory() {
        // Clears only Glide's in-memory cache, using the application instance, so no view or
        // activity is needed.
        Glide.get(HitFitApplication.getInstance()).clearMemory();
    }
}
