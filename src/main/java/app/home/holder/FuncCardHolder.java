/*
 * Binds the first ThemeItem of a list into a function card with an icon, a title and a value line.
 * Each part is styled from an optional FuncConfigEntity, with fixed colors and font type 4 used
 * when the config or its fields are missing or blank. setData stores the list and config and binds
 * at once. A later click on the card hands the config's function id to the CallbackListener given
 * through setCallback. items and config are shared between setData, the bind methods and onClick.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.skin.view.BlendModeView;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.font.FontUtils;
import app.listener.CallbackListener;
import app.settings.ThemeItem;
import app.util2.FormatUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FuncCardHolder extends BaseHolder implements View.OnClickListener {
    public ConstraintLayout layout;
    public ImageView iconView;
    public TextView titleView;
    public TextView valueView;
    public View clickView;
    public Context context;
    public List<ThemeItem> items;
    public CallbackListener listener;
    public FuncConfigEntity config;
    public BlendModeView blendBg;

    public FuncCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        iconView = itemView.findViewById(R.id.iv_top_icon);
        titleView = itemView.findViewById(R.id.tv_name);
        valueView = itemView.findViewById(R.id.tv_value);
        clickView = itemView.findViewById(R.id.tv_view);
        blendBg = itemView.findViewById(R.id.view_bg);
    }

    @Override
    public View getItemView() {
        return itemView;
    }


    /**
     * With an empty list nothing changes, and the card keeps its previous visibility and content.
     */
    public final void bindFirstItem() {
        if (items.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            bindItem(items.get(0));
        }
    }

    public final void bindItem(ThemeItem itemData) {
        if (itemData != null) {
            // INVISIBLE hides the card but keeps its space; without isDisShaw the card is shown.
            if (config != null && config.isDisShaw()) {
                layout.setVisibility(View.INVISIBLE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }

            // The function id goes into the layout tag so onClick can read it back; with no
            // config, this call sets neither the tag nor the listener.
            if (config != null) {
                layout.setTag(config.getFuncId());
                layout.setOnClickListener(this);
            }

            // Without a config color, the item's getPosition value is used directly as the color
            // int.
            if (config != null && config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                blendBg.setColor(Color.parseColor(config.getBackground().getColor()));
            } else {
                blendBg.setColor(itemData.getPosition());
            }
            // A config font type of 0 counts as unset. Example: fonts [{type 0, color "#112233"},
            // {type 2, color ""}] give a title in type 4 and #112233, and a value in type 2 and
            // the default #FFB800.
            int fontType = 4;
            if (config != null && config.getFont() != null && config.getFont().size() > 0 && (config.getFont().get(0).getType() != 0)) {
                fontType = config.getFont().get(0).getType();
            }
            if (fontType != 0) {
                Typeface typeface = FontUtils.getTypeface(context, fontType);
                titleView.setTypeface(typeface);
            }

            int color = Color.parseColor("#641D0E");
            if (config != null && config.getFont() != null && config.getFont().size() > 0 && !FormatUtils.isBlank(config.getFont().get(0).getColor())) {
                color = Color.parseColor(config.getFont().get(0).getColor());
            }
            titleView.setTextColor(color);

            // Config icons load from the config's local folder joined with the image name.
            // Otherwise, if getMinVersion is non-zero, getMaxVersion is resolved as a drawable
            // through the skin resources. With neither, the icon keeps its previous image.
            if (config != null && config.getIcon() != null && config.getIcon().size() > 0 && !FormatUtils.isBlank(config.getIcon().get(0).getImage())) {
                Glide.with(context).load(config.getLocalPath() + "/" + config.getIcon().get(0).getImage()).into(iconView);
            } else if (itemData.getMinVersion() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, itemData.getMaxVersion());
                iconView.setImageDrawable(drawable);
            }
            int value = 4;
            if (config != null && config.getFont() != null && config.getFont().size() > 1 && (config.getFont().get(1).getType() != 0)) {
                value = config.getFont().get(1).getType();
            }
            if (value != 0) {
                Typeface typeface = FontUtils.getTypeface(context, value);
                valueView.setTypeface(typeface);
            }
            int valueColor = Color.parseColor("#FFB800");
            if (config != null && config.getFont() != null && config.getFont().size() > 1 && !FormatUtils.isBlank(config.getFont().get(1).getColor())) {
                valueColor = Color.parseColor(config.getFont().get(1).getColor());
            }
            valueView.setTextColor(valueColor);

            titleView.setText(itemData.getName());

            // With no path, the name moves into the value line at 15sp and takes the title's font
            // type and color over the entry-1 styling, while the title goes INVISIBLE so the row
            // keeps its height. With a path, the title shows the name and the value shows the path
            // at 20sp.
            if (FormatUtils.isBlank(itemData.getPath())) {
                if (fontType != 0) {
                    Typeface typeface = FontUtils.getTypeface(context, fontType);
                    valueView.setTypeface(typeface);
                }
                valueView.setVisibility(View.VISIBLE);
                valueView.setTextColor(color);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setVisibility(View.INVISIBLE);
                valueView.setText(itemData.getName());
            } else {
                titleView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                valueView.setText(itemData.getPath());
            }


        }
    }

    public void setData(List<ThemeItem> list, FuncConfigEntity funcConfigEntity) {
        items = list;
        config = funcConfigEntity;
        bindFirstItem();
    }

    @Override
    public void onClick(View view) {
        // The tag is cast to Integer, so it must hold the function id written by bindItem; with no
        // listener the click is dropped.
        if (listener != null) {
            Object o = view.getTag();
            listener.onCallBack((Integer) o);
        }
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.listener = callback;
    }

}
