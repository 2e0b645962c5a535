/*
 * Binds the first ThemeItem of a list into a compact card with an icon and one text line. It is
 * styled from a FuncConfigEntity that is passed through on each bind rather than stored. A click
 * anywhere on the layout reports the first item's priority to the CallbackListener set by
 * setCallback, so items must stay non-empty while clicks can arrive.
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

public class FuncSimpleHolder extends BaseHolder implements View.OnClickListener {
    public ConstraintLayout layout;
    public ImageView iconView;
    public TextView titleView;
    public Context context;
    public List<ThemeItem> items;
    public CallbackListener listener;
    public BlendModeView blendBg;

    public FuncSimpleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        iconView = itemView.findViewById(R.id.iv_top_icon);
        titleView = itemView.findViewById(R.id.tv_name);
        blendBg = itemView.findViewById(R.id.view_bg);
    }

    @Override
    public View getItemView() {
        return itemView;
    }


    /**
     * items must already be set by setData, because size() is called on it; an empty list leaves
     * the card unchanged.
     */
    public final void bindFirstItem(FuncConfigEntity config) {
        if (items.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            bindItem(items.get(0), config);
        }
    }

    /**
     * Visibility is set before the null check, so a null item still shows or hides the card from
     * the config but leaves its content as it was.
     */
    public final void bindItem(ThemeItem itemData, FuncConfigEntity config) {
        if (config != null && config.isDisShaw()) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        if (itemData != null) {
            if (config != null && config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                blendBg.setColor(Color.parseColor(config.getBackground().getColor()));
            } else {
                blendBg.setColor(itemData.getPosition());
            }
            layout.setOnClickListener(this);
            // The icon is chosen in order: first a config image from the local folder. Next, when
            // the item's getPosition equals theme_color resolved through the skin resources, the
            // getMaxVersion drawable is used. Otherwise the getMinVersion drawable is used. In the
            // last two cases nothing is set while getMinVersion is 0.
            if (config.getIcon() != null && config.getIcon().size() > 0 && !FormatUtils.isBlank(config.getIcon().get(0).getImage())) {
                Glide.with(context).load(config.getLocalPath() + "/" + config.getIcon().get(0).getImage()).into(iconView);
            } else if (itemData.getPosition() == SkinCompatResources.getColor(context, R.color.theme_color)) {
                if (itemData.getMinVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, itemData.getMaxVersion());
                    iconView.setImageDrawable(drawable);
                }
            } else if (itemData.getMinVersion() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, itemData.getMinVersion());
                iconView.setImageDrawable(drawable);
            }
            // A config font type of 0 keeps the default 4, and a blank config color keeps #641D0E.
            int fontType = 4;
            if (config.getFont() != null && config.getFont().size() > 0 && (config.getFont().get(0).getType() != 0)) {
                fontType = config.getFont().get(0).getType();
            }
            if (fontType != 0) {
                Typeface typeface = FontUtils.getTypeface(context, fontType);
                titleView.setTypeface(typeface);
            }

            int color = Color.parseColor("#641D0E");
            if (config.getFont() != null && config.getFont().size() > 0 && !FormatUtils.isBlank(config.getFont().get(0).getColor())) {
                color = Color.parseColor(config.getFont().get(0).getColor());
            }
            // The placeholder values "--" and "--:--" count as no path, so the name shows at 15sp
            // instead. Any other path replaces the name at 20sp, and both cases use the same
            // color.
            if (FormatUtils.isBlank(itemData.getPath()) || itemData.getPath().equals("--") || itemData.getPath().equals("--:--")) {
                titleView.setText(itemData.getName());
                titleView.setTextColor(color);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                titleView.setText(itemData.getPath());
                titleView.setTextColor(color);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }
    }

    public void setData(List<ThemeItem> list, FuncConfigEntity config) {
        items = list;
        bindFirstItem(config);
    }

    @Override
    public void onClick(View view) {
        // Only the layout's id is handled, and items.get(0) needs a non-empty list.
        switch (view.getId()) {
            case R.id.layout:
                if (listener != null) {
                    listener.onCallBack(items.get(0).getPriority());
                }
                break;
        }
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.listener = callback;
    }

}
