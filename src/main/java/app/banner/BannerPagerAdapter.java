/*
 * Supplies a pager of theme cards that seems endless: getCount reports Integer.MAX_VALUE and
 * instantiateItem folds each pager position onto the items list with a modulo. Each card is
 * inflated, filled with ThemeInfo text and then styled from the optional MiddleConfig: text
 * colours from the entry for that position, a font family from the first entry, and a background
 * colour or image when the config list matches the items in size. A click on the card background
 * hands the theme's downloads value, kept as the view's tag, to the registered listener. Because
 * getItemPosition returns POSITION_NONE, calling setConfig and then notifyDataSetChanged rebuilds
 * and restyles every page.
 */
package app.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import app.font.FontUtils;
import app.log.LogHelper;
import app.prefs.DisplayUtil;
import app.settings.ThemeInfo;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class BannerPagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * Must not be empty, since every page index is taken modulo its size.
     */
    public List<ThemeInfo> items;

    public OnItemClickListener listener;

    /**
     * May be null; every use in instantiateItem checks for that first.
     */
    public MiddleConfig config;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BannerPagerAdapter(List<ThemeInfo> items,Context ctx,MiddleConfig config) {
        this.items = items;
        this.context = ctx;
        this.config = config;
    }

    @Override
    public int getCount() {
        // The real item is picked by position % items.size(), so the pager can be scrolled without
        // end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Each page key is the inflated card view that instantiateItem returns.
        return view == object;
    }

    private void dispatchClick(View v) {
        if(listener != null) {
            LogHelper.logDebug("jdoe_test","instantiateItem: "+v.getTag());
            // The cast needs the tag to be an Integer; instantiateItem sets it from
            // theme.getDownloads() on the background layout.
            listener.onItemClick((int) v.getTag());
        }
    }

    public void setConfig(MiddleConfig config) {
        this.config = config;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example, with 5 items position 12 gives index 2; an empty list throws
        // ArithmeticException here.
        int index = position % items.size();
        ThemeInfo theme = items.get(index);
        FuncConfigEntity entity = null;
        if (config != null && config.getList() != null && config.getList().size() > 0) {
            // The config list is indexed with the same modulo over items, so it needs at least
            // items.size() entries.
            entity = config.getList().get(position % items.size());
        }
        // Inflated without a parent; the view is attached only by container.addView at the end.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_center_banner_one, null);
        ConstraintLayout layoutBg = view.findViewById(R.id.layout_bg);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvValue = view.findViewById(R.id.tv_value);
        TextView tvValueUnit = view.findViewById(R.id.tv_value_unit);
        TextView tvHighValue = view.findViewById(R.id.tv_high_value);
        TextView tvHighUnit = view.findViewById(R.id.tv_high_unit);
        TextView tvGoal = view.findViewById(R.id.tv_goal_unit);
        TextView tvGoalValue = view.findViewById(R.id.tv_goal_value);
        View llLeftLayout = view.findViewById(R.id.layout_left);
        View llRightLayout = view.findViewById(R.id.layout_right);
        ImageView bgImage = view.findViewById(R.id.view_bg);
        tvValue.setText(theme.getIconUrl());
        tvValueUnit.setText(theme.getZipUrl());
        tvHighValue.setText(theme.getMd5());
        tvHighUnit.setText(theme.getTitle());
        tvGoalValue.setText(theme.getAuthor());
        tvGoal.setText(theme.getDescription());
        // Typeface 7 is the default title font, replaced below when the first config entry names a
        // non-zero font type.
        tvTitle.setTypeface(FontUtils.getTypeface(context, 7));
        // Both side blocks use the skinned colour theme_text_color6, so they follow the active
        // skin.
        llLeftLayout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 6), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color6)));
        llRightLayout.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 6), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color6)));

        // The first font entry colours every text, and a second entry, when present, then
        // overrides the high and goal texts, so the order of these blocks matters;
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        if (entity != null && entity.getFont() != null && entity.getFont().size() > 0) {
            if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                @ColorInt int color = Color.parseColor(entity.getFont().get(0).getColor());
                tvGoal.setTextColor(color);
                tvGoalValue.setTextColor(color);
                tvTitle.setTextColor(color);
                tvHighUnit.setTextColor(color);
                tvHighValue.setTextColor(color);
                tvValue.setTextColor(color);
                tvValueUnit.setTextColor(color);
            }

            if (entity.getFont().size() > 1 && entity.getFont().get(1) != null) {
                if (!FormatUtils.isBlank(entity.getFont().get(1).getColor())) {
                    @ColorInt int color2 = Color.parseColor(entity.getFont().get(1).getColor());
                    tvHighUnit.setTextColor(color2);
                    tvHighValue.setTextColor(color2);
                    tvGoal.setTextColor(color2);
                    tvGoalValue.setTextColor(color2);
                }
            }

        }

        if (config != null && config.getList() != null && config.getList().size() > 0) {
            // The font family always comes from the first config entry, not the entry for this
            // position, so every card gets the same one.
            FuncConfigEntity entity2 = config.getList().get(0);
            if (entity2.getFont() != null && entity2.getFont().size() > 0) {
                // Type 0 keeps the layout's own typefaces.
                if (entity2.getFont().get(0).getType() != 0) {
                    int fontFamily = entity2.getFont().get(0).getType();
                    tvValue.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvHighValue.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvGoalValue.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvHighUnit.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvGoal.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvTitle.setTypeface(FontUtils.getTypeface(context, fontFamily));
                    tvValueUnit.setTypeface(FontUtils.getTypeface(context, fontFamily));


                    // Family 2 gets fixed sizes of 13 and 11 sp; tvValue keeps its layout size.
                    if (fontFamily == 2) {
                        tvHighValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tvGoalValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                        tvHighUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvGoal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);


                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                        tvValueUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    }

                }
            }
        }

        // The default background colour is theme.getStatus() with the 20 dp value used again for
        // the config backgrounds.
        layoutBg.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 20), 0, 0, theme.getStatus()));
        layoutBg.setTag(theme.getDownloads());
        layoutBg.setOnClickListener(this::dispatchClick);

        if (config != null) {
            List<FuncConfigEntity> configEntities = config.getList();
            // The background override applies only when the config list has exactly as many
            // entries as items; otherwise the status-coloured background stays.
            if (configEntities != null && configEntities.size() == items.size()) {
                FuncConfigEntity entity1 = configEntities.get(position % items.size());
                if (entity1 != null && entity1.getBackground() != null) {
                    // Mode 0 with a colour paints a solid background, mode 1 with an image loads a
                    // picture; any other mode, or a blank value, keeps the default.
                    if (!FormatUtils.isBlank(entity1.getBackground().getColor()) && entity1.getBackground().getMode() == 0) {
                        @ColorInt int agColor = Color.parseColor(entity1.getBackground().getColor());
                        layoutBg.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 20), 0, 0, agColor));
                    } else if (!FormatUtils.isBlank(entity1.getBackground().getImage()) && entity1.getBackground().getMode() == 1) {
                        // A nearly transparent fill replaces the status colour so the image loaded
                        // into bgImage shows through, and the 20 dp rounded corners match the
                        // background shape.
                        @ColorInt int agColor = Color.parseColor("#01000000");
                        layoutBg.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(context, 20), 0, 0, agColor));
                        //图片
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20f, HitFitApplication.getInstance())));
                        // The image name is resolved under the config's local path.
                        String path = config.getLocalPath() + "/" + entity1.getBackground().getImage();
                        Glide.with(context).load(path).apply(requestOptions).into(bgImage);
                    }
                }

            }


        }

        // Adding here and removing in destroyItem keeps the container in step with the pages the
        // pager holds.
        container.addView(view);
        return view;
    }

    @org.jetbrains.annotations.Contract(pure = true)
    @Override
    public int getItemPosition(@NotNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all of
        // them.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Receives the tag stored on the clicked card, not the pager position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
