/*
 * Renders a single-function home card from the first entry of a MiddleConfig passed in the bind
 * map. bind converts that entry into a ThemeItem with HomeModuleHelper for the map's date. It
 * copies the config's localPath onto the entity so image paths can be resolved, then calls
 * bindCard to draw the background, fonts and text. Tapping the card sends the item's priority,
 * stored as the layout tag, to the CallbackListener set through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.HashMap;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import skin.support.widget.SkinCompatSupportable;

import app.prefs.DisplayUtil;

import app.font.FontUtils;

public class FuncCardViewHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
    public Context context3;
    public ConstraintLayout layout;
    public TextView nameView;
    public TextView valueView;
    public ImageView bgImage;
    public CallbackListener listener;

    public FuncCardViewHolder(View itemView) {
        super(itemView);
        context3 = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        nameView = itemView.findViewById(R.id.tv_name);
        valueView = itemView.findViewById(R.id.tv_value);
        bgImage = itemView.findViewById(R.id.layout_bg);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if(map != null) {
            String currentDate = (String) map.get("date");
            MiddleConfig middleConfig = (MiddleConfig) map.get("data");
            if (middleConfig != null) {
                if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                    HomeModuleHelper builder = new HomeModuleHelper(currentDate);
                    ThemeItem item = builder.buildHomeComponent(context3, middleConfig.getList().get(0));
                    FuncConfigEntity funcConfigEntity = middleConfig.getList().get(0);
                    // bindCard reads the local path from the entity, so it must be set before that
                    // call.
                    funcConfigEntity.setLocalPath(middleConfig.getLocalPath());
                    bindCard(item, funcConfigEntity);
                    if (middleConfig.getList() != null && middleConfig.getList().size() > 0){
                        if (rootView != null) {
                            // Tags the row "func_" plus the first entry's function id. rootView
                            // comes from BaseHolder, and the tag is skipped when rootView is null.
                            rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void applySkin() {

    }

    /**
     * Loads the image at path into imageView through Glide, clipped to 15dp rounded corners.
     */
    public final void loadImage(String path, ImageView imageView) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
        Glide.with(context3)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    /**
     * The tag and click listener are set before the null-entity return, so a card with no entity
     * still reports taps. item must be non-null, since its priority is read first. onClick casts
     * the tag to Integer, so the priority must box to Integer.
     */
    public final void bindCard(ThemeItem item, FuncConfigEntity entity) {
        layout.setTag(item.getPriority());
        layout.setOnClickListener(this);
        int bg = Color.parseColor("#FF7200");
        if (entity == null) return;

        // A background image takes precedence over a background color, and the color is only
        // parsed when the image name is blank.
        if (entity.getBackground() != null) {
            String locationBg = entity.getBackground().getImage();
            if (!FormatUtils.isBlank(locationBg)) {
                String fullPath = entity.getLocalPath() + "/" + locationBg;
                loadImage(fullPath, bgImage);
                layout.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (!FormatUtils.isBlank(entity.getBackground().getColor())) {
                bg = Color.parseColor(entity.getBackground().getColor());
                layout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(context3, 15), 0, 0, bg));
            }
        }
        // This runs in every case past the null check and decides the final background. It uses
        // the configured color when that branch parsed one, and otherwise the default #FF7200,
        // which also replaces the transparent color set in the image branch.
        layout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(context3, 15), 0, 0, bg));

        // These are the same defaults as the two-card row: white text and style 1, overridden by
        // the first font entry's non-blank color and non-zero type.
        int fontStyle = 1;
        int fontColor = Color.parseColor("#FFFFFF");
        if (entity.getFont() != null && entity.getFont().size() > 0) {
            if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                fontColor = Color.parseColor(entity.getFont().get(0).getColor());
            }
            if (entity.getFont().get(0).getType() != 0) {
                fontStyle = entity.getFont().get(0).getType();
            }
        }

        if (fontStyle != 0) {
            nameView.setTypeface(FontUtils.getTypeface(context3, fontStyle));
            valueView.setTypeface(FontUtils.getTypeface(context3, fontStyle));
        }

        nameView.setTextColor(fontColor);
        valueView.setTextColor(fontColor);

        nameView.setText(item.getName());

        // A blank display value is shown as "--", so the card shows a placeholder rather than an
        // empty value.
        String path = item.getPath();
        if (FormatUtils.isBlank(path)) {
            path = "--";
        }
        valueView.setText(path);
    }

    @Override
    public void setCallback(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCallBack((Integer) v.getTag());
        }
    }
}
