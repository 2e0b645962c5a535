/*
 * Binds each onboarding page: a GIF loaded with Glide into the image view, plus two text fields
 * taken from the item. The banner library calls bindData for each page, and getViewType uses the
 * item's code.
 */
package com.dorlebex.hitfitpro.start;

import android.widget.ImageView;
import android.widget.TextView;

import app.model.item.ConfigItem;
import app.settings.ThemeInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import org.jetbrains.annotations.Nullable;

public class GuideAdapter extends BaseBannerAdapter<ConfigItem> {

    private ThemeInfo bannerConfig = null;


    private GuideListener listener;

    @Override
    public void bindData(BaseViewHolder<ConfigItem> holder, ConfigItem data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        TextView contentTextView = holder.itemView.findViewById(R.id.tv_text_content);
        TextView titleTextView = holder.itemView.findViewById(R.id.tv_text_title);

        // Skipping the memory cache means a rebound page decodes its GIF again rather than reusing
        // a decoded copy held in memory.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true);

        // Both callbacks return false, which in Glide means the request is not consumed, so Glide
        // still sets the GIF or error on the target itself.
        RequestListener<GifDrawable> listener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // Uses the application context, so the request follows the application's lifecycle rather
        // than this page's.
        Glide.with(HitFitApplication.getInstance())
                .asGif()
                .apply(options)
                .listener(listener)
                .load(data.getLevel())
                .into(imageView);
        contentTextView.setText(data.getValue());
        titleTextView.setText(data.getLabel());

    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.start_page_guide_item;
    }

    @Override
    public int getViewType(int position) {


        // In GuideStartPageActivity the codes are 0, 1 and 2, so each page gets its own view type,
        // but getLayoutId ignores the type and all pages share one layout.
        return mList.get(position).getCode();
    }


    public interface GuideListener {

    }

}
