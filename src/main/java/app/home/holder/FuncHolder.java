/*
 * Draws one function tile on the home list from a map holding a date string and a MiddleConfig.
 * bind takes only the first FuncConfigEntity of the config, has HomeModuleHelper turn it into a
 * ThemeItem, and passes both to bindConfig. bindConfig first applies theme defaults from the
 * ThemeItem, then overrides background, fonts and icon from the entity. A tap on the tile reports
 * the tile's priority, stored as the container's tag, to the listener given through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.font.FontUtils;
import app.home2.HomeIconHelper;
import app.layout.HomeModuleHelper;
import app.listener.CallbackListener;
import app.settings.ThemeItem;
import app.span.SmallTextSpan;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class FuncHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
    /**
     * Receives the priority of a tapped tile; while null, taps are ignored.
     */
    public CallbackListener callback3;
    public ConstraintLayout container;
    public TextView nameText, valueText;
    public ImageView iconView;
    public Context context;
    /**
     * Date from the last bind, used to build the HomeModuleHelper for that day.
     */
    public String date;

    public FuncHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        iconView = itemView.findViewById(R.id.iv_layout_btn_icon);
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        HashMap<String, Object> map = ((HashMap<String, Object>) t);
        if (map != null) {
            this.date = (String) map.get("date");
            MiddleConfig config = (MiddleConfig) map.get("data");
            // A missing config, or an empty list, leaves the tile as it was; list entries after
            // the first are never read.
            if (config != null && config.getList() != null && config.getList().size() > 0) {
                HomeModuleHelper helper = new HomeModuleHelper(date);
                ThemeItem item = helper.buildOneIconComponent(context, config.getList().get(0));
                FuncConfigEntity entity = config.getList().get(0);
                // The entity is given the config's local path so that bindConfig can resolve
                // relative icon file names against it.
                entity.setLocalPath(config.getLocalPath());
                bindConfig(item, entity);

                if (rootView != null) {
                    // Tags the root as "func_" plus the function id, for example "func_7", so the
                    // tile can be found by that tag.
                    rootView.setTag("func_"+entity.getFuncId());
                }
            }
        }
    }

    /**
     * Order matters: defaults are set first and the entity's values override them. A config
     * without fonts or a background still gets theme colours instead of whatever the views showed
     * before. Every colour string in the entity must be accepted by Color.parseColor, which throws
     * on a malformed value.
     */
    public final void bindConfig(ThemeItem componentItem, FuncConfigEntity entity) {
        // onClick reads this tag back as the Integer passed to the callback.
        container.setTag(componentItem.getPriority());
        container.setOnClickListener(this);
        // Rounded 20dp-radius tile with a 1dp black stroke; the ThemeItem's getPosition value goes
        // in the slot that the entity branch below fills with its background colour.
        container.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 20),
                0, SkinCompatResources.getColor(context, R.color.color_black),
                componentItem.getPosition()));
        // The getMaxVersion value is used as a drawable resource id; 0 keeps the current icon.
        int drawable = componentItem.getMaxVersion();
        if (drawable != 0) {
            iconView.setImageDrawable(SkinCompatResources.getDrawable(context, drawable));
        }

        nameText.setText(componentItem.getName());

        // A blank value hides the value text so that only the name shows.
        if (FormatUtils.isBlank(componentItem.getPath())) {
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(componentItem.getPath());
        }

        // Shrink the trailing unit character ("%" or degree sign)
        if (!FormatUtils.isBlank(componentItem.getPath())) {
            if (componentItem.getPath().contains("%") || componentItem.getPath().contains("°")) {
                String value = componentItem.getPath();
                SpannableString builder = new SpannableString(value);
                // The span always covers the last character, for example the "%" in "85%",
                // whatever position the matched symbol has.
                builder.setSpan(new SmallTextSpan(15), value.length() - 1, value.length(), 0);
                valueText.setText(builder);
            }
        }

        nameText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        valueText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));


        if (entity != null) {
            // The entity background replaces the default only when it has a non-blank colour; the
            // stroke then comes from the first entry of the colour list, or stays black.
            if (entity.getBackground() != null && !FormatUtils.isBlank(entity.getBackground().getColor())) {
                int bgColor = Color.parseColor(entity.getBackground().getColor());
                int strokeColor = SkinCompatResources.getColor(context, R.color.color_black);
                if (entity.getColor() != null && entity.getColor().size() > 0) {
                    if (!FormatUtils.isBlank(entity.getColor().get(0))) {
                        strokeColor = Color.parseColor(entity.getColor().get(0));
                    }
                }

                container.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 20),
                        0, strokeColor,
                        bgColor));
            }

            // Only the first font entry is used, for both texts' colour and typeface.
            if (entity.getFont() != null && entity.getFont().size() > 0) {
                FontConfig font = entity.getFont().get(0);
                nameText.setTextColor(Color.parseColor((font.getColor())));
                valueText.setTextColor(Color.parseColor((font.getColor())));

                valueText.setTypeface(FontUtils.loadTypeface(context, font.getType()));
                nameText.setTypeface(FontUtils.loadTypeface(context, font.getType()));
            }

            // Icon mode 1 with an image loads that image; otherwise a first icon colour, if
            // present, tints the built-in icon for this function id.
            if (entity.getIcon() != null && entity.getIcon().size() > 0
                    && entity.getIcon().get(0) != null
                    && !FormatUtils.isBlank(entity.getIcon().get(0).getImage())
                    && entity.getIcon().get(0).getMode() == 1) {
                String image = (entity.getIcon().get(0).getImage());
                if (!FormatUtils.isBlank(image)) {
                    // Names without "http" are treated as local files: local path "/skin" and
                    // image "a.png" give "/skin/a.png".
                    if (!image.contains("http")) {
                        image = entity.getLocalPath() + "/" + image;
                    }

                    Glide.with(context).load(image).into(iconView);
                }
            } else if (entity.getIcon() != null && entity.getIcon().size() > 0
                    && entity.getIcon().get(0).getColor() != null &&
                    !FormatUtils.isBlank(entity.getIcon().get(0).getColor().get(0))) {

                HomeIconHelper iconHelper = new HomeIconHelper();
                iconHelper.applyIconStyle(context, iconView,
                        iconHelper.getComponentIcon(entity.getFuncId()), Color.parseColor(entity.getIcon().get(0).getColor().get(0)),
                        "main_color");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the container, so its tag is the priority
        // set in bindConfig.
        if (callback3 != null) {
            callback3.onCallBack((Integer) v.getTag());
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void applySkin() {
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback3 = callback;
    }
}
