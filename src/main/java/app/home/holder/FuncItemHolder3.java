/*
 * Renders one function tile: a rounded background, an icon, a name and an optional value. bind
 * takes the first entity of the MiddleConfig in the map, builds its ThemeItem through
 * HomeModuleHelper, copies the config's local path onto that entity and calls bindItem. bindItem
 * first applies defaults from the ThemeItem and the skin, then lets the entity's background, font
 * and icon settings override them, so the order of those steps decides which style wins. A click
 * passes the tile's priority, stored as the layout tag, to the callback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.HashMap;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.span.SmallTextSpan;

import app.settings.ThemeItem;

import app.home2.HomeIconHelper;

import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class FuncItemHolder3 extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    public String date;
    public Context mContext;
    public CallbackListener callback;
    public ConstraintLayout layout;
    public TextView nameText;
    public TextView valueText;
    public ImageView iconView;

    public FuncItemHolder3(View view, Context context) {
        super(view);
        this.mContext = context;
        layout = view.findViewById(R.id.layout);
        nameText = view.findViewById(R.id.tv_name);
        valueText = view.findViewById(R.id.tv_value);
        iconView = view.findViewById(R.id.iv_layout_btn_icon);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // Expects a HashMap with "date" and "data". A tile is built only when the config has at
        // least one entity, and every entity after the first is ignored.
        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) data;
        if (stringObjectHashMap != null) {
            this.date = (String) stringObjectHashMap.get("date");
            MiddleConfig configs = (MiddleConfig) stringObjectHashMap.get("data");
            if (configs != null && configs.getList() != null && configs.getList().size() > 0) {
                HomeModuleHelper helper = new HomeModuleHelper(date);
                ThemeItem item = helper.buildOneIconComponent(mContext, configs.getList().get(0));
                FuncConfigEntity funcConfigEntity = configs.getList().get(0);
                // Writes onto the entity held by the config itself, so later readers of that
                // entity see the local path too.
                funcConfigEntity.setLocalPath(configs.getLocalPath());
                bindItem(item, funcConfigEntity);
                if (rootView != null) {
                    // The root tag follows the "func_" + id pattern, e.g. "func_12" for id 12.
                    rootView.setTag("func_" + funcConfigEntity.getFuncId());
                }
            }
        }
    }

    @Override
    public void applySkin() {

    }

    public final void bindItem(ThemeItem item, FuncConfigEntity funcConfigEntity) {
        // This tag is the value onClick hands to the callback.
        layout.setTag(item.getPriority());
        layout.setOnClickListener(this);
        // Sets a default background with a black skin stroke and item.getSize() as the final
        // argument; the code below replaces it when the entity has a background color.
        layout.setBackground(DrawableUtils.createRoundRectDrawable(
                DensityUtils.dpToPx(mContext,1f),
                DensityUtils.dpToPx(mContext,20f),
                0, SkinCompatResources.getColor(mContext,R.color.color_black),
                item.getSize()));
        // getMaxVersion holds a drawable resource id here; 0 keeps the current icon.
        if (item.getMaxVersion() != 0) {
            iconView.setImageDrawable(SkinCompatResources.getDrawable(mContext,item.getMaxVersion()));
        }
        nameText.setText(item.getName());
        // A blank value hides the view entirely rather than showing empty text.
        if (FormatUtils.isBlank(item.getPath())) {
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(item.getPath());
        }
        // For a value such as "85%" the span covers index 2 to 3, the percent sign; whichever
        // character comes last gets the smaller size.
        if (!FormatUtils.isBlank(item.getPath()) && (item.getPath().contains("%") || item.getPath().contains("°"))) {
            String sourceString = item.getPath();
            SpannableString modifiedString = new SpannableString(sourceString);
            // Shrinks the trailing unit character
            SmallTextSpan smallTextSpan = new SmallTextSpan(15);
            modifiedString.setSpan(smallTextSpan, sourceString.length() - 1, sourceString.length(), 0);
            valueText.setText(modifiedString);
        }
        // The skin colors are defaults; the font settings below may override them.
        nameText.setTextColor(SkinCompatResources.getColor(mContext,R.color.theme_text_color));
        valueText.setTextColor(SkinCompatResources.getColor(mContext, R.color.theme_text_color));
        if (funcConfigEntity != null) {
            if (funcConfigEntity.getBackground()!=null && !FormatUtils.isBlank(funcConfigEntity.getBackground().getColor())) {
                int stroke = SkinCompatResources.getColor(mContext, R.color.color_black);
                // When the entity's color list has a non-blank first entry, that color replaces
                // the black stroke.
                if (funcConfigEntity.getColor()!=null && funcConfigEntity.getColor().size()>0
                        && !FormatUtils.isBlank(funcConfigEntity.getColor().get(0))) {
                   stroke = Color.parseColor(funcConfigEntity.getColor().get(0));
                }
                layout.setBackground(DrawableUtils.createRoundRectDrawable(
                        DensityUtils.dpToPx(mContext,1f),
                        DensityUtils.dpToPx(mContext,20f),
                        0, stroke,
                        Color.parseColor(funcConfigEntity.getBackground().getColor())));
            }
            // Font 0 styles both texts; font 1, if present, then restyles only the value, so it
            // wins for the value text.
            if (funcConfigEntity.getFont()!=null && funcConfigEntity.getFont().size()>0) {
                FontConfig fontConfig = funcConfigEntity.getFont().get(0);
                nameText.setTextColor(Color.parseColor(fontConfig.getColor()));
                valueText.setTextColor(Color.parseColor(fontConfig.getColor()));
                valueText.setTypeface(FontUtils.loadTypeface(mContext,fontConfig.getType()));
                nameText.setTypeface(FontUtils.loadTypeface(mContext,fontConfig.getType()));
            }
            if (funcConfigEntity.getFont()!=null && funcConfigEntity.getFont().size()>1) {
                //VALUE
                FontConfig fontConfig = funcConfigEntity.getFont().get(1);
                valueText.setTextColor(Color.parseColor(fontConfig.getColor()));
                valueText.setTypeface(FontUtils.loadTypeface(mContext,fontConfig.getType()));
            }
            if (funcConfigEntity.getIcon()!=null && funcConfigEntity.getIcon().size()>0 &&
                    funcConfigEntity.getIcon().get(0)!=null
                    && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getImage())
                    && funcConfigEntity.getIcon().get(0).getMode()==1) {
                String url = funcConfigEntity.getIcon().get(0).getImage();
                if (!FormatUtils.isBlank(url)) {
                    // A reference without "http" is treated as relative to the local path, e.g.
                    // "a.png" with local path "/p" becomes "/p/a.png".
                    if (!url.contains("http")) {
                        url = funcConfigEntity.getLocalPath()+ "/" + url;
                    }
                    Glide.with(mContext).load(url).into(iconView);
                }
            }else if (funcConfigEntity.getIcon()!=null && funcConfigEntity.getIcon().size()>0
                    && funcConfigEntity.getIcon().get(0).getColor()!=null
                    && !FormatUtils.isBlank(funcConfigEntity.getIcon().get(0).getColor().get(0))) {
                HomeIconHelper helper = new HomeIconHelper();
                helper.applyIconStyle(mContext, iconView,
                        helper.getComponentIcon(funcConfigEntity.getFuncId()),
                        Color.parseColor(funcConfigEntity.getIcon().get(0).getColor().get(0)),
                        "main_color");
            }

        }
    }


    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * This only stores the listener, and onClick reads it on each tap, so it may be set after
     * bind.
     */
    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // With no callback set, a click does nothing.
        if (callback != null) {
            callback.onCallBack((Integer) view.getTag());
        }
    }
}
