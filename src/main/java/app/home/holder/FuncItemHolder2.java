/*
 * Renders a single function tile on the home screen. bind reads "date" and "data" from the bound
 * map, asks HomeModuleHelper to build a ThemeItem for the config's first entity, copies the
 * config's local path onto that entity, and passes both to bindItem. bindItem sets the tile's
 * border, background, text, icon color and icon image, using defaults wherever the config is
 * blank. Clicking the tile sends the entity's function id to the callback set through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;
import app.listener.CallbackListener;
import app.settings.ThemeItem;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.font.FontUtils;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class FuncItemHolder2 extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
    public CallbackListener callback;
    public TextView nameText;
    public ImageView iconView;
    public ConstraintLayout root;
    public RelativeLayout btnLayout;
    public Context holderContext;

    public FuncItemHolder2(View view) {
        super(view);
        this.holderContext = view.getContext();
        root = view.findViewById(R.id.layout);
        nameText = view.findViewById(R.id.tv_name);
        btnLayout = view.findViewById(R.id.layout_btn);
        iconView = view.findViewById(R.id.iv_layout_btn_icon);
    }

    @Override
    public <T> void bind(T dataSource) {
        super.bind(dataSource);
        HashMap<String, Object> dataMap = (HashMap<String, Object>) dataSource;
        if (dataMap != null) {
            // The date may be null if the key is missing; it is passed to HomeModuleHelper as it
            // is.
            String date = (String) dataMap.get("date");
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                HomeModuleHelper helper = new HomeModuleHelper(date);
                ThemeItem item = helper.buildOneIconComponent(holderContext, middleConfig.getList().get(0));
                // 把上层的localPath存到item上
                FuncConfigEntity entity =  middleConfig.getList().get(0);
                // This changes the shared entity object so that bindItem can build the icon path
                // from the entity alone.
                entity.setLocalPath(middleConfig.getLocalPath());
                bindItem(item, entity);
                if (rootView != null) {
                    rootView.setTag("func_" + entity.getFuncId());
                }
            }
        }
    }

    public final void bindItem(ThemeItem themeItem, FuncConfigEntity entity) {
        root.setOnClickListener(this);
        // The function id is stored as the tag so onClick can read it back. onClick casts the tag
        // to Integer, so it must stay an Integer.
        root.setTag(entity.getFuncId());

        int bgColor = Color.parseColor("#FAFAFA");
        if (entity.getBackground() != null) {
            if (!FormatUtils.isBlank(entity.getBackground().getColor())) {
                bgColor = Color.parseColor(entity.getBackground().getColor());
            }
        }
        // The border color is kept as a string and parsed once when the background is built.
        String borderColor = "#DFDFDF";
        if (entity.getColor() != null && entity.getColor().size() > 0) {
            if (!FormatUtils.isBlank(entity.getColor().get(0))) {
                borderColor = entity.getColor().get(0);
            }
        }
        root.setBackground(DrawableUtils.createRoundRect(DensityUtils.dp2px(holderContext, 1), DensityUtils.dp2px(holderContext, 15),
                0, Color.parseColor(borderColor), bgColor));

        int textColor;
        int typeface = 2;
        textColor = Color.parseColor("#1A1913");
        // Unlike ConnectHolder, the font color and typeface are applied independently. A font
        // entry with a blank color still sets the typeface when its type is non-zero, and a type
        // of 0 keeps the default 2.
        if (entity.getFont() != null && entity.getFont().size() > 0) {
            if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                textColor = Color.parseColor(entity.getFont().get(0).getColor());
            }
            if (entity.getFont().get(0).getType() != 0) {
                typeface = entity.getFont().get(0).getType();
            }
        }

        if (typeface != 0) {
            nameText.setTypeface(FontUtils.getTypeface(holderContext, typeface));
        }
        nameText.setTextColor(textColor);
        // When the path is non-blank and contains no "-", the text becomes the path, a space, a
        // line break and the name. For example, path "8000" and name "Steps" give "8000 \nSteps",
        // while path "--" shows only "Steps".
        if (!FormatUtils.isBlank(themeItem.getPath()) && !themeItem.getPath().contains("-")) {
            nameText.setText(themeItem.getPath() + " \n" + themeItem.getName());
        } else {
            nameText.setText(themeItem.getName());
        }

        int iconColor = Color.parseColor("#61EAD1");
        if (entity.getIcon() != null && entity.getIcon().size() > 0) {
            if (entity.getIcon().get(0).getBackgroundColor() != null && !FormatUtils.isBlank(entity.getIcon().get(0).getBackgroundColor())) {
                iconColor = Color.parseColor(entity.getIcon().get(0).getBackgroundColor());
            }
        }

        btnLayout.setBackground(DrawableUtils.createRoundRect(0,
                DensityUtils.dp2px(holderContext,30), 0, 0, iconColor));

        // Looks up the icon view again from itemView, using the same id as the constructor.
        iconView = itemView.findViewById(R.id.iv_layout_btn_icon);
        // A configured image takes precedence. Otherwise the ThemeItem's getMaxVersion value is
        // passed to SkinCompatResources.getDrawable as a drawable resource id, and a value of 0
        // leaves the current drawable in place.
        if (entity.getIcon() != null && entity.getIcon().size() > 0 && !FormatUtils.isBlank(entity.getIcon().get(0).getImage())) {
            Glide.with(holderContext).load(entity.getLocalPath() + "/" + entity.getIcon().get(0).getImage()).into(iconView);
        } else {
            if (themeItem.getMaxVersion() != 0) {
                iconView.setImageDrawable(SkinCompatResources.getDrawable(holderContext, themeItem.getMaxVersion()));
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

    @Override
    public void onClick(View v) {
        if (null != callback) {
            // Reads back the function id that bindItem stored as the root view's tag.
            callback.onCallBack((Integer) v.getTag());
        }

    }

    /**
     * 设置一个方法的回调
     *
     * @param listener 回调方法
     */
    @Override
    public void setCallback(CallbackListener listener) {
        // Stores the listener in the callback field, which onClick uses.
        this.callback = listener;
    }

}
