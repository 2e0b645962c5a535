/*
 * Shows three daily stat tiles, a progress ring plus a top and a bottom tile, each styled from one
 * entry of the skin configuration. bind reads "date" and a MiddleConfig from the map, builds stat
 * cards for that date and calls bindItems. bindItems pairs config entry i with card i for i = 0,
 * 1, 2: 0 drives the progress tile, 1 the top tile and 2 the bottom tile. Each tile's click
 * handler opens DailyDataActivity for the shared date field with type 0, 1 or 2. Colours and
 * typeface for the value texts come from the first font of the progress entry.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.view.CustomBGView1;
import com.dorlebex.hitfitpro.common.view.CustomProgressView1;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeInfo;

import app.font.FontUtils;

import skin.support.widget.SkinCompatSupportable;

public class ProgressCardHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
    public Context context;
    /**
     * Starts as today's ISO date and is replaced on each bind, including by null when the map has
     * no "date". The click handlers read it when they run, not when they are attached.
     */
    public String date;
    /**
     * Only onClick reads this, and only when it is non-null; setCallback replaces it.
     */
    @Nullable
    public CallbackListener listener;

    public CustomProgressView1 progressView;
    public TextView tvProgressValue;
    public TextView tvProgressUnit;
    public ConstraintLayout layoutProgress;

    public ConstraintLayout layoutTop;
    public ImageView ivTopIcon;
    public CustomBGView1 layoutIconBgTop;
    public TextView tvTopValue;
    public TextView tvTopUnit;

    public ConstraintLayout layoutBottom;
    public ImageView ivBottomIcon;
    public CustomBGView1 layoutIconBgBottom;
    public TextView tvBottomValue;
    public TextView tvBottomUnit;

    public ProgressCardHolder(View view) {
        super(view);
        context = view.getContext();
        date = DateTimeUtils.currentIsoDate();
        progressView = view.findViewById(R.id.progress_view);
        tvProgressValue = view.findViewById(R.id.tv_progress_value);
        tvProgressUnit = view.findViewById(R.id.tv_progress_unit);
        layoutProgress = view.findViewById(R.id.layout_progress);

        layoutTop = view.findViewById(R.id.layout_top);
        ivTopIcon = view.findViewById(R.id.iv_top_icon);
        layoutIconBgTop = view.findViewById(R.id.layout_icon_bg_top);
        tvTopValue = view.findViewById(R.id.tv_top_value);
        tvTopUnit = view.findViewById(R.id.tv_top_unit);

        layoutBottom = view.findViewById(R.id.layout_bottom);
        ivBottomIcon = view.findViewById(R.id.iv_bottom_icon);
        layoutIconBgBottom = view.findViewById(R.id.layout_icon_bg_bottom);
        tvBottomValue = view.findViewById(R.id.tv_bottom_value);
        tvBottomUnit = view.findViewById(R.id.tv_bottom_unit);
        // Each area gets its own method reference, not this holder's onClick. The three handlers
        // differ only in DAILY_TYPE: top 1, bottom 2, progress 0.
        layoutTop.setOnClickListener(this::onTopClick);
        layoutBottom.setOnClickListener(this::onBottomClick);
        layoutProgress.setOnClickListener(this::onProgressClick);
    }

    private void onTopClick(View view) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 1);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }


    private void onBottomClick(View view) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 2);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }

    private void onProgressClick(View view) {
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", 0);
        intent.putExtra("DAILY_DATE", date);
        context.startActivity(intent);
    }


    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            // The date is overwritten before the config check, so taps use the map's date even
            // when no styling is applied.
            date = (String) map.get("date");
            MiddleConfig configEntity = (MiddleConfig) map.get("data");
            // The guard only checks for a non-empty list, but bindItems reads indices 0, 1 and 2
            // of both lists. Fewer than three entries in either list throws
            // IndexOutOfBoundsException.
            if (configEntity != null && configEntity.getList() != null && configEntity.getList().size() > 0)
                bindItems(new HomeModuleHelper(date).buildHomeStatCards(HitFitApplication.getInstance(), date), configEntity);
        }
    }

    /**
     * Requires at least three entries in each list, aligned by index. Every colour is optional: a
     * missing or blank value leaves the view's previous colour, so a rebind with fewer colours can
     * keep colours from an earlier bind.
     */
    public final void bindItems(List<ThemeInfo> themeInfos, MiddleConfig configEntity) {
        List<FuncConfigEntity> list = configEntity.getList();
        FuncConfigEntity pgConfig = list.get(0);
        ThemeInfo pgItemInfo = themeInfos.get(0);

        // getZipUrl feeds the unit label and getIconUrl the value text. The same pairing is
        // repeated for the top and bottom tiles.
        tvProgressUnit.setText(pgItemInfo.getZipUrl());
        tvProgressValue.setText(pgItemInfo.getIconUrl());
        if (pgConfig.getBackground() != null) {
            if (!FormatUtils.isBlank(pgConfig.getBackground().getColor())) {
                // A fresh rounded drawable is built from a 15 dp value converted to pixels for the
                // device density, so the corner size scales with screen density.
                layoutProgress.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 15), 0, 0, Color.parseColor(pgConfig.getBackground().getColor())));
            }
        }
        // Entry 0 sets the gradient start and entry 1 the end; a one-element list changes only the
        // start.
        List<String> colorList = pgConfig.getColor();
        if (colorList != null) {
            if (colorList.size() > 0 && !FormatUtils.isBlank(colorList.get(0))) {
                progressView.setLgStartColor(Color.parseColor(colorList.get(0)));
            }
            if (colorList.size() > 1 && !FormatUtils.isBlank(colorList.get(1))) {
                progressView.setLgEndColor(Color.parseColor(colorList.get(1)));
            }
        }
        // Rating is scaled to a whole percent and truncated, not rounded: a rating of 0.756 gives
        // 75.6 and then 75.
        progressView.setProgress((int) (pgItemInfo.getRating() * 100));
        String valueColor = null;
        // The first font's colour is applied to all three value texts; the unit labels keep their
        // colour.
        if (pgConfig.getFont() != null) {
            if (pgConfig.getFont() != null && pgConfig.getFont().size()>0) {
                valueColor = pgConfig.getFont().get(0).getColor();
                if(!FormatUtils.isBlank(valueColor)){
                    tvProgressValue.setTextColor(Color.parseColor(valueColor));
                    tvTopValue.setTextColor(Color.parseColor(valueColor));
                    tvBottomValue.setTextColor(Color.parseColor(valueColor));
                }
            }
        }


        FuncConfigEntity topConfig = list.get(1);
        ThemeInfo topItemInfo = themeInfos.get(1);

        tvTopUnit.setText(topItemInfo.getZipUrl());
        tvTopValue.setText(topItemInfo.getIconUrl());
        if (topConfig.getBackground() != null) {
            if (!FormatUtils.isBlank(topConfig.getBackground().getColor())) {
                layoutTop.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 15), 0, 0, Color.parseColor(topConfig.getBackground().getColor())));
            }
        }
        // The whole icon block, including loading the image, runs only when the first image entry
        // has a non-empty colour list. With no colours, the icon image is not loaded either.
        if (topConfig.getImage() != null && topConfig.getImage().size() > 0 && topConfig.getImage().get(0).getColor() != null && topConfig.getImage().get(0).getColor().size() > 0) {
            if(!FormatUtils.isBlank(topConfig.getImage().get(0).getColor().get(0))){
                layoutIconBgTop.setShaderColor(Color.parseColor(topConfig.getImage().get(0).getColor().get(0)));
            }
            String imagePathTop = topConfig.getImage().get(0).getImage();
            if (!FormatUtils.isBlank(imagePathTop)) {
                // A path without "http" is joined to the config's local folder. For example,
                // "step.png" with local path "/skin" becomes "/skin/step.png"; any path containing
                // "http" goes to Glide unchanged.
                if (!imagePathTop.contains("http")) {
                    imagePathTop = configEntity.getLocalPath() + "/" + imagePathTop;
                }
                Glide.with(context).load(imagePathTop).into(ivTopIcon);
            }
            if(!FormatUtils.isBlank(topConfig.getImage().get(0).getColor().get(0))){
                layoutIconBgTop.setBgColor(Color.parseColor(topConfig.getImage().get(0).getColor().get(0)));
            }
            // Called after both colours are set so the background view redraws with them.
            layoutIconBgTop.refresh();
        }

        // The bottom tile is fixed to index 2 and mirrors the top tile's steps.
        FuncConfigEntity bottomConfig = list.get(2);
        ThemeInfo bottomItemInfo = themeInfos.get(2);

        tvBottomUnit.setText(bottomItemInfo.getZipUrl());
        tvBottomValue.setText(bottomItemInfo.getIconUrl());
        if (bottomConfig.getBackground() != null) {
            if (!FormatUtils.isBlank(bottomConfig.getBackground().getColor())) {
                layoutBottom.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(context, 15), 0, 0, Color.parseColor(bottomConfig.getBackground().getColor())));
            }
        }
        if (bottomConfig.getImage() != null && bottomConfig.getImage().size() > 0 && bottomConfig.getImage().get(0).getColor() != null && bottomConfig.getImage().get(0).getColor().size() > 0) {
            if(!FormatUtils.isBlank(bottomConfig.getImage().get(0).getColor().get(0))){
                layoutIconBgBottom.setShaderColor(Color.parseColor(bottomConfig.getImage().get(0).getColor().get(0)));
            }
            String imagePathBottom = bottomConfig.getImage().get(0).getImage();
            if (!FormatUtils.isBlank(imagePathBottom)) {
                if (!imagePathBottom.contains("http")) {
                    imagePathBottom = configEntity.getLocalPath() + "/" + imagePathBottom;
                }
                Glide.with(context).load(imagePathBottom).into(ivBottomIcon);
            }
            if(!FormatUtils.isBlank(bottomConfig.getImage().get(0).getColor().get(0))){
                layoutIconBgBottom.setBgColor(Color.parseColor(bottomConfig.getImage().get(0).getColor().get(0)));
            }
            layoutIconBgBottom.refresh();
        }
        // Type 0 keeps the layout's typeface. Any other type is applied to all six value and unit
        // texts, looked up once per view.
        if(pgConfig.getFont()!=null&&pgConfig.getFont().size()>0&&pgConfig.getFont().get(0)!=null){
            FontConfig fontConfig = pgConfig.getFont().get(0);
            int type = fontConfig.getType();
            if(type!=0){
                tvBottomValue.setTypeface(FontUtils.getTypeface(context,type));
                tvTopValue.setTypeface(FontUtils.getTypeface(context,type));
                tvProgressValue.setTypeface(FontUtils.getTypeface(context,type));
                tvProgressUnit.setTypeface(FontUtils.getTypeface(context,type));
                tvBottomUnit.setTypeface(FontUtils.getTypeface(context,type));
                tvTopUnit.setTypeface(FontUtils.getTypeface(context,type));

            }
        }
    }

    /**
     * Forwards the clicked view's tag, which must be an Integer or the cast throws
     * ClassCastException. A null listener ignores the click.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onCallBack((Integer) view.getTag());
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(@Nullable CallbackListener callback) {
        listener = callback;
    }

    /**
     * Skin switches cause no restyling here; colours and fonts change only when bindItems runs.
     */
    @Override
    public void applySkin() {

    }
}
