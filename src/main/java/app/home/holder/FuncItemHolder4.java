/*
 * Renders one compact home-screen function tile from a skin layout config. bind reads a map whose
 * "data" entry is a MiddleConfig. It builds a ThemeItem from the config's first FuncConfigEntity
 * through HomeModuleHelper and hands both to applyConfig, which sets the background, fonts, icon
 * button and texts. applyConfig also stores the item's priority as the layout's tag and makes the
 * holder its click listener, so onClick passes that priority to whatever listener setCallback
 * stored.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import app.prefs.DisplayUtil;

import app.font.FontUtils;

import skin.support.widget.SkinCompatSupportable;

public class FuncItemHolder4 extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
    public Context context;
    public CallbackListener callback;

    public ConstraintLayout itemLayout;
    public ImageView backgroundView;
    public TextView nameText;
    public TextView valueText;
    public RelativeLayout buttonLayout;
    public ImageView iconView;

    public FuncItemHolder4(View itemView) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();

        itemLayout = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        buttonLayout = itemView.findViewById(R.id.layout_btn);
        iconView = itemView.findViewById(R.id.iv_layout_btn_icon);
        backgroundView = itemView.findViewById(R.id.layout_bg);

    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        // Unchecked cast: any non-null argument that is not a HashMap fails here with a
        // ClassCastException.
        HashMap<String, Object> data = (HashMap<String, Object>) t;
        if (data != null) {
            // The "date" entry is the string given to HomeModuleHelper's constructor; a non-String
            // value there throws on this cast.
            String language = (String) data.get("date");
            MiddleConfig middleConfig = (MiddleConfig) data.get("data");
            // Only the first list entry is used; a null or empty list leaves the views as they
            // were before this bind.
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                HomeModuleHelper homeModuleHelper = new HomeModuleHelper(language);
                ThemeItem themeItem = homeModuleHelper.buildCompactComponent(context, middleConfig.getList().get(0));
                FuncConfigEntity funcConfigEntity = middleConfig.getList().get(0);
                // The entity gets the config's local path before applyConfig runs, because the
                // background and icon file paths are built from it.
                funcConfigEntity.setLocalPath(middleConfig.getLocalPath());
                applyConfig(themeItem, funcConfigEntity);
                // The root view tag becomes "func_" plus the function id, for example "func_7" for
                // id 7.
                if (rootView != null)
                    rootView.setTag("func_" + funcConfigEntity.getFuncId());
            }
        }

    }

    @Override
    public View getItemView() {
        return itemView;
    }


    public final void loadBackground(String Path, ImageView imageView) {
        // The 15dp corner radius matches the radius used for the solid-colour background in
        // applyConfig.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
        Glide.with(context)
                .load(Path)
                .apply(requestOptions)
                .into(imageView);
    }

    public final void applyConfig(ThemeItem themeItem, FuncConfigEntity config) {
        // onClick casts this tag to Integer. It is set before the null-config return, so the tile
        // stays clickable even without a config.
        itemLayout.setTag(themeItem.getPriority());
        itemLayout.setOnClickListener(this);

        int fontBgColor = Color.parseColor("#FF7200");
        if (config == null) {
            return;
        }
        if (config.getBackground() != null) {
            // An image takes precedence over a colour, and the layout is made transparent so the
            // image view behind it shows. Colour strings go through Color.parseColor, which throws
            // IllegalArgumentException on unparseable values.
            if (!FormatUtils.isBlank(config.getBackground().getImage())) {
                String filePath = config.getLocalPath() + "/" + config.getBackground().getImage();
                loadBackground(filePath, backgroundView);
                itemLayout.setBackgroundColor(Color.parseColor("#00000000"));

            } else if (!FormatUtils.isBlank(config.getBackground().getColor())) {
                int bgColor = Color.parseColor(config.getBackground().getColor());
                itemLayout.setBackground(DrawableUtils.createRoundedShape(0, DensityUtils.toPx(context, 15), 0, 0, bgColor));

            }

        }

        // Defaults are white text, a 20sp name, a 24sp value and font type 1. Each is kept when
        // the font list is missing or the matching field is blank.
        int nameColor = Color.parseColor("#FFFFFF");
        int valueColor = Color.parseColor("#FFFFFF");
        int nameSize = 20;
        int valueSize = 24;
        int nameFont = 1;
        int valueFont = 1;
        List<FontConfig> configs = config.getFont();
        // Font entry 0 styles the name and entry 1 styles the value. The size checks stop a
        // one-entry list from indexing past its end: a single entry with color "#000000" and size
        // "18" gives a black 18sp name and leaves the value white at 24sp.
        if (configs != null && config.getFont().size() > 0) {
            if (!FormatUtils.isBlank(config.getFont().get(0).getColor())) {
                nameColor = Color.parseColor(config.getFont().get(0).getColor());
            }
            if (!FormatUtils.isBlank(config.getFont().get(0).getSize())) {
                // Integer.parseInt throws NumberFormatException on sizes such as "18.5".
                nameSize = Integer.parseInt(config.getFont().get(0).getSize());
            }
            if (config.getFont().size() > 1 && !FormatUtils.isBlank(config.getFont().get(1).getColor())) {
                valueColor = Color.parseColor(config.getFont().get(1).getColor());
            }
            if (config.getFont().size() > 1 && !FormatUtils.isBlank(config.getFont().get(1).getSize())) {
                valueSize = Integer.parseInt(config.getFont().get(1).getSize());
            }

            // A type of 0 counts as unset, so font type 1 stays.
            if (config.getFont().get(0).getType() != 0) {
                nameFont = config.getFont().get(0).getType();
            }
            if (config.getFont().size() > 1 && config.getFont().get(1).getType() != 0) {
                valueFont = config.getFont().get(1).getType();
            }
        }

        // Sizes are applied in sp, so they scale with the user's font setting.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSize);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        nameText.setTypeface(FontUtils.getTypeface(context, nameFont));
        valueText.setTypeface(FontUtils.getTypeface(context, valueFont));

        int iconBgColor = Color.parseColor("#FC4659");
        // Only the first icon entry's background colour is read; without one the button keeps the
        // default colour.
        if (config.getIcon() != null && config.getIcon().size() > 0
                && config.getIcon().get(0).getBackgroundColor() != null && !FormatUtils.isBlank(config.getIcon().get(0).getBackgroundColor())) {
            iconBgColor = Color.parseColor(config.getIcon().get(0).getBackgroundColor());
        }
        Drawable roundDrawable = DrawableUtils.createRoundedShape(0, DensityUtils.toPx(context, 32), 0, 0, iconBgColor);
        buttonLayout.setBackground(roundDrawable);


        nameText.setTextColor(nameColor);
        valueText.setTextColor(valueColor);
        nameText.setText(themeItem.getName());

        String value = themeItem.getPath();
        // A blank value shows as empty for FEMALE_CARE, SPORTS and ALARM and as "--" for every
        // other type.
        if (FormatUtils.isBlank(value)) {
            if (ComponentDataType.valueOf(themeItem.getPriority()) == ComponentDataType.FEMALE_CARE
                    || ComponentDataType.valueOf(themeItem.getPriority()) == ComponentDataType.SPORTS
                    || ComponentDataType.valueOf(themeItem.getPriority()) == ComponentDataType.ALARM) {
                value = "";
            } else {
                value = "--";
            }
        }
        valueText.setText(value);

        nameText.setVisibility(View.VISIBLE);
        valueText.setVisibility(View.VISIBLE);
        // The button is shown only for FEMALE_CARE and SPORTS, but the image check below hides it
        // again when no icon image exists.
        if (ComponentDataType.valueOf(themeItem.getPriority()) == ComponentDataType.FEMALE_CARE
                || ComponentDataType.valueOf(themeItem.getPriority()) == ComponentDataType.SPORTS) {
            buttonLayout.setVisibility(View.VISIBLE);

        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        String image = null;
        // A null or empty icon list throws here. The exception is swallowed, so image stays null
        // and the button is hidden.
        try {
            IconConfig configIcon = config.getIcon().get(0);
            image = configIcon.getImage();
        } catch (Exception e) {
        }


        if (FormatUtils.isBlank(image)) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            String filePath = config.getLocalPath() + "/" + image;
            // The icon file path joins the local path and the image name with "/", as the
            // background path does.
            Glide.with(context)
                    .load(filePath)
                    .into(iconView);
        }
    }

    @Override
    public void applySkin() {
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setCallback supplies a listener.
        if (callback != null) {
            callback.onCallBack((Integer) v.getTag());
        }
    }
}
