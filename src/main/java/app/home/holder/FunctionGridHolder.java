/*
 * Binds a home-screen card with three function slots (a left tile, a right-top tile and a
 * right-bottom tile) from a map holding a MiddleConfig and a device code. bind turns the config's
 * function list into ThemeItem entries through HomeModuleHelper. bindItems then pairs each
 * ThemeItem with the FuncConfigEntity at the same index, shows or hides slots by count, tags each
 * slot with its function id and calls the per-slot binder. Each binder applies background, icon,
 * icon background and font from the entity, then picks visible views through a ShowType switch.
 * Clicks on a slot report its tagged id to the listener given to setCallback.
 */
package app.home.holder;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static app.util2.FormatUtils.isBlank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.font.FontUtils;
import app.layout.HomeModuleHelper;
import app.listener.CallbackListener;
import app.prefs.DisplayUtil;
import app.settings.ThemeItem;
import app.util2.DimenUtils;
import app.util2.DrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.main.entity.ShowType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Views are resolved once in the constructor and reused on every bind, so each binder overwrites
 * only what it touches and anything it skips keeps the previous state.
 */
public class FunctionGridHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    /**
     * The three slot containers; bindItems sets each one's click listener, visibility and
     * function-id tag.
     */
    public ConstraintLayout leftLayout, rightLayout, rightBottomLayout;
    /**
     * Round button containers; each binder gives them a fresh 32dp-rounded background, and
     * setButtonColor recolours that background in place.
     */
    public RelativeLayout rightTopButtonLayout, rightBottomButtonLayout, leftButtonLayout;
    public ImageView rightTopIcon, leftBgImage, rightTopBgImage, rightBottomBgImage, rightBottomIcon, rightTopButtonIcon, rightBottomButtonIcon, leftButtonIcon;
    public TextView rightTopNameView, leftNameView, rightTopValueView, rightBottomNameView, rightBottomValueView, leftValueView;
    /**
     * Null until setCallback is called; onClick reports nothing while it is null.
     */
    public CallbackListener callBackListener;

    /**
     * Context of the item view, used by every Glide load, skin resource lookup and dp conversion
     * in this holder.
     */
    public Context context49;

    /**
     * findViewById returns null when the inflated layout lacks an id, and the binders use these
     * fields without null checks, so the layout must contain every id looked up here.
     */
    public FunctionGridHolder(View itemView) {
        super(itemView);
        context49 = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftNameView = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        leftValueView = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_value);
        leftButtonLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_layout_btn);
        leftButtonIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_layout_btn_icon);
        leftBgImage = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_bg);
        rightLayout = itemView.findViewById(R.id.right);
        rightTopNameView = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_tv_name);
        rightTopButtonLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_layout_btn);
        rightTopButtonIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_iv_icon);
        rightTopValueView = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_tv_value);
        rightTopBgImage = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_bg);
        rightBottomLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom);
        rightBottomNameView = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_tv_name);
        rightBottomButtonLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_layout_btn);
        rightBottomButtonIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_iv_layout_btn_icon);
        rightBottomIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_iv_icon);
        rightBottomValueView = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_tv_value);
        rightBottomBgImage = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_bg);

    }

    /**
     * Expects a HashMap with key "date" holding the device code as a String and key "data" holding
     * a MiddleConfig; any other map type fails the unchecked cast with a ClassCastException.
     */
    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        // A null map returns after super.bind, and a null or empty function list skips everything
        // below, leaving the views as the previous bind left them.
        if (map == null) return;
        String deviceCode = (String) map.get("date");
        MiddleConfig r = (MiddleConfig) map.get("data");
        if (r != null && r.getList() != null && r.getList().size() > 0) {
            // The helper is built per bind from the device code; its ThemeItem list is later
            // matched by index with the config's list.
            HomeModuleHelper homeModuleHelper = new HomeModuleHelper(deviceCode);
            List<ThemeItem> themes = homeModuleHelper.buildHomeComponents(context49, r.getList());

            List<FuncConfigEntity> list = r.getList();
            bindItems(themes, list, r.getLocalPath());
            if (list != null && list.size() > 0 && rootView != null) {
                // Marks the root view with the first function id, e.g. funcId 7 gives the tag
                // "func_7"; an empty list skips this.
                rootView.setTag("func_" + list.get(0).getFuncId());
            }

        }
    }

    /**
     * 加载圆角图片
     */
    public final void loadBackgroundImage(String url, ImageView imageView) {
        // The 15dp corner radius matches the 15dp value passed to DrawableFactory for solid-colour
        // backgrounds in the binders.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));

        // 使用Glide加载圆角图片
        Glide.with(context49)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 设置按钮颜色
     */
    public final void setButtonColor(RelativeLayout button, ThemeItem themes) {
        // A null ThemeItem does nothing. getSize() is used as a colour resource id resolved
        // through the skin library; zero skips recolouring, as does a missing background.
        if (themes != null) {
            // The cast throws ClassCastException if the button's background is not a
            // GradientDrawable.
            GradientDrawable background = (GradientDrawable) button.getBackground();
            if (background == null || themes.getSize() == 0) {
                return;
            }
            background.setColor(SkinCompatResources.getColor(context49, themes.getSize()));
            button.setBackground(background);
        }
    }

    /**
     * 绑定左边的item数据
     */
    public final void bindLeftItem(ThemeItem themes, FuncConfigEntity funcConfigEntity, String path) {

        // Unlike the right-hand binders, this one also returns early on a null entity, so the left
        // slot keeps its previous look when no config entry exists.
        if (themes == null) {
            return;
        }
        // Fallback colour; it is replaced only when the entity supplies a background colour and no
        // background image.
        int backgroundColorValue = Color.parseColor("#B796FF");
        int iconBgColor;
        if (funcConfigEntity == null) {
            return;
        }
        // 背景
        if (funcConfigEntity.getBackground() != null) {
            // An image takes precedence over a colour; the file is joined to the base path with
            // "/", e.g. path "/skins/a" and image "bg.png" load "/skins/a/bg.png".
            if (!isBlank(funcConfigEntity.getBackground().getImage())) {
                loadBackgroundImage(path + "/" + funcConfigEntity.getBackground().getImage(), leftBgImage);
                // The layout's own background is replaced with a fully transparent colour while
                // the image goes into leftBgImage.
                leftLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (!isBlank(funcConfigEntity.getBackground().getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the configured colour must be a valid colour string.
                backgroundColorValue = Color.parseColor(funcConfigEntity.getBackground().getColor());
                leftLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 15), 0, 0, backgroundColorValue));
            }
        }
        // 图标
        if (funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && !isBlank(funcConfigEntity.getIcon().get(0).getImage())) {
            // Only the first icon entry is used. Without an icon image, getMaxVersion() is treated
            // as a drawable resource id, and if that is zero the icon keeps its previous image.
            Glide.with(context49).load(path + "/" + funcConfigEntity.getIcon().get(0).getImage()).into(leftButtonIcon);
        } else if (themes.getMaxVersion() != 0) {
            Drawable plusIcon = SkinCompatResources.getDrawable(context49, themes.getMaxVersion());
            leftButtonIcon.setImageDrawable(plusIcon);
        }

        // Default icon background, overridden below only by a non-blank backgroundColor on the
        // first icon entry.
        iconBgColor = Color.parseColor("#FF9797");
        //图标背景色
        if (funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && funcConfigEntity.getIcon().get(0).getBackgroundColor() != null && !isBlank(funcConfigEntity.getIcon().get(0).getBackgroundColor())) {
            iconBgColor = Color.parseColor(funcConfigEntity.getIcon().get(0).getBackgroundColor());
        }
        // The round button background is rebuilt on every bind, so a colour set earlier by
        // setButtonColor does not carry over.
        leftButtonLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 32), 0, 0, iconBgColor));
        // 字体
        int fontColor = Color.parseColor("#FFFFFF");
        // fontType ends up as the first font entry's type when nonzero, otherwise 1, including
        // when there is no font entry at all.
        int fontType;
        if (funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
            if (!isBlank(funcConfigEntity.getFont().get(0).getColor())) {
                fontColor = Color.parseColor(funcConfigEntity.getFont().get(0).getColor());
            }
            if (funcConfigEntity.getFont().get(0).getType() != 0) {
                fontType = funcConfigEntity.getFont().get(0).getType();
            } else {
                fontType = 1;
            }
        } else {
            fontType = 1;
        }
        if (fontType != 0) {
            // The typeface is looked up through the application instance rather than context49.
            leftNameView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
            leftValueView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
        }
        leftNameView.setTextColor(fontColor);
        leftValueView.setTextColor(fontColor);

        // For the MMHG and SAO2 data types a blank value becomes "--". This changes the ThemeItem
        // itself, so later reads of getPath() on the same object see "--".
        if (themes.getPriority() == ComponentDataType.MMHG.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("--");
            }
        } else if (themes.getPriority() == ComponentDataType.SAO2.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("--");
            }
        }

        // The case is picked from the fixed code 3, not from the item, so every bind of the left
        // slot takes the same branch of this switch.
        ShowType type = ShowType.valueOf(3);
        switch (type) {
            case TITLE_ICON_DATA:
                break;
            case DATA_BUTTON:
                leftNameView.setVisibility(GONE);
                leftValueView.setVisibility(VISIBLE);
                // The name is shown when the value is blank. A value containing "/" is stacked on
                // three lines: "120/80" becomes "120\n/\n80". "120/" splits to a single part,
                // since split drops trailing empty strings, so no text is set and the old text
                // stays.
                String displayPath = themes.getPath();
                if (isBlank(themes.getPath())) {
                    displayPath = themes.getName();
                }
                if (displayPath.contains("/")) {
                    String[] parts = displayPath.split("/");
                    if (parts.length > 1) {
                        leftValueView.setText(parts[0] + "\n/\n" + parts[1]);
                    }
                } else {
                    leftValueView.setText(displayPath);
                }

                leftButtonLayout.setVisibility(VISIBLE);
                // Returns so the shared tail after the switch, which would hide the button and
                // name, does not run.
                return;
            case ICON_DATA:
                if (isBlank(themes.getPath())) {
                    leftNameView.setVisibility(VISIBLE);
                    leftNameView.setText(themes.getName());
                } else {
                    leftNameView.setVisibility(GONE);
                    leftValueView.setVisibility(VISIBLE);
                    leftValueView.setText(themes.getPath());

                    // A value containing "-", such as the "--" placeholder, shows the name instead
                    // of the value.
                    if (themes.getPath().contains("-")) {
                        leftNameView.setVisibility(VISIBLE);
                        leftValueView.setVisibility(GONE);
                        leftNameView.setText(themes.getName());
                    }
                }
                // There is no break here, so the TITLE_DATA block below also runs and resets the
                // name and value visibility set above.
                leftButtonLayout.setVisibility(GONE);
                // 继续执行下一个分支
            case TITLE_DATA:
                // A non-blank value is written into the name view; a blank one hides the name and
                // writes the blank value into the value view.
                if (!isBlank(themes.getPath())) {
                    leftNameView.setVisibility(VISIBLE);
                    leftNameView.setText(themes.getPath());
                } else {
                    leftNameView.setVisibility(GONE);
                    leftValueView.setVisibility(VISIBLE);
                    leftValueView.setText(themes.getPath());
                }
                leftButtonLayout.setVisibility(GONE);
                break;
            case TITLE_BUTTON:
                if (!isBlank(themes.getPath())) {
                    // A value containing "-" shows the item's name instead; otherwise the value
                    // itself is used as the title text.
                    if (themes.getPath().contains("-")) {
                        leftNameView.setVisibility(VISIBLE);
                        leftNameView.setText(themes.getName());
                    } else {
                        leftNameView.setText(themes.getPath());
                    }
                } else {
                    leftNameView.setText(themes.getName());
                }
                leftNameView.setVisibility(VISIBLE);
                leftValueView.setVisibility(GONE);
                leftButtonLayout.setVisibility(VISIBLE);
                // Returns so the tail after the switch does not hide the button and name set here.
                return;
            default:
                // Any other case returns without touching visibility or text.
                return;
        }
        // Reached after the breaks from TITLE_ICON_DATA and TITLE_DATA (and ICON_DATA through its
        // fall-through). For these cases the final state is always the value view showing
        // getPath(), with the name and button hidden.
        leftNameView.setVisibility(GONE);
        leftValueView.setVisibility(VISIBLE);
        leftValueView.setText(themes.getPath());
        leftButtonLayout.setVisibility(GONE);
    }

    /**
     * 绑定底部的item数据
     */
    public final void bindBottomItem(ThemeItem themes, FuncConfigEntity funcConfigEntity, String path) {
        // A null entity is tolerated: each entity access below is guarded, so the default colours,
        // font type 1 and the ThemeItem's drawable are used.
        if (themes == null) {
            return;
        }
        int backgroundColorValue = Color.parseColor("#FF9797");
        int iconBgColor;
        if (funcConfigEntity != null && funcConfigEntity.getBackground() != null) {
            if (!isBlank(funcConfigEntity.getBackground().getImage())) {
                String apngPath = path + "/" + funcConfigEntity.getBackground().getImage();
                // The background image is resolved against the path argument, as in the left slot.
                loadBackgroundImage(apngPath, rightBottomBgImage);
                rightBottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (!isBlank(funcConfigEntity.getBackground().getColor())) {
                backgroundColorValue = Color.parseColor(funcConfigEntity.getBackground().getColor());
                rightBottomLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 15), 0, 0, backgroundColorValue));
            }

        }
        //图标
        if (funcConfigEntity != null && funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && !isBlank(funcConfigEntity.getIcon().get(0).getImage())) {
            // The icon is resolved against the entity's own getLocalPath(), not the path argument
            // used for the background.
            String apngPath = funcConfigEntity.getLocalPath() + "/" + funcConfigEntity.getIcon().get(0).getImage();
            Glide.with(context49).load(apngPath).into(rightBottomIcon);
        } else if (themes.getMaxVersion() != 0) {
            Drawable plusIcon = SkinCompatResources.getDrawable(context49, themes.getMaxVersion());
            rightBottomIcon.setImageDrawable(plusIcon);
        }
        iconBgColor = Color.parseColor("#FF9797");
        //图标背景色
        if (funcConfigEntity != null && funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && funcConfigEntity.getIcon().get(0).getBackgroundColor() != null && !isBlank(funcConfigEntity.getIcon().get(0).getBackgroundColor())) {
            iconBgColor = Color.parseColor(funcConfigEntity.getIcon().get(0).getBackgroundColor());
        }
        rightBottomButtonLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 32), 0, 0, iconBgColor));
        // 字体
        int fontColor = Color.parseColor("#FFFFFF");
        int fontType;
        if (funcConfigEntity != null && funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
            if (!isBlank(funcConfigEntity.getFont().get(0).getColor())) {
                fontColor = Color.parseColor(funcConfigEntity.getFont().get(0).getColor());
            }
            if (funcConfigEntity.getFont().get(0).getType() != 0) {
                fontType = funcConfigEntity.getFont().get(0).getType();
            } else {
                fontType = 1;
            }
        } else {
            fontType = 1;
        }
        if (fontType != 0) {
            rightBottomNameView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
            rightBottomValueView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
        }
        rightBottomNameView.setTextColor(fontColor);
        rightBottomValueView.setTextColor(fontColor);

        // For the MMHG and SAO2 data types a blank value is set to the empty string on the shared
        // ThemeItem, unlike the "--" used by the left slot.
        if (themes.getPriority() == ComponentDataType.MMHG.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("");
            }
        } else if (themes.getPriority() == ComponentDataType.SAO2.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("");
            }
        }
        // Fixed code 1, so every bind of this slot takes the same case; a code with no matching
        // case would leave visibility and text untouched.
        ShowType type = ShowType.valueOf(1);
        switch (type) {
            case TITLE_DATA:
                rightBottomNameView.setText(themes.getName());
                String title = themes.getPath();

                rightBottomValueView.setText(title);

                rightBottomButtonLayout.setVisibility(GONE);
                // The icon view is hidden in every case except ICON_DATA.
                rightBottomIcon.setVisibility(GONE);
                rightBottomValueView.setVisibility(VISIBLE);
                rightBottomNameView.setVisibility(VISIBLE);
                break;
            case DATA_BUTTON:
                rightBottomNameView.setText(themes.getName());
                rightBottomValueView.setText(themes.getPath());

                rightBottomValueView.setVisibility(VISIBLE);

                rightBottomNameView.setVisibility(VISIBLE);
                rightBottomButtonLayout.setVisibility(GONE);
                rightBottomIcon.setVisibility(GONE);
                break;
            case TITLE_BUTTON:
                rightBottomNameView.setText(themes.getName());
                rightBottomValueView.setVisibility(GONE);
                rightBottomButtonLayout.setVisibility(VISIBLE);
                rightBottomIcon.setVisibility(GONE);
                rightBottomNameView.setVisibility(VISIBLE);
                // Tints the button from the item's getSize() colour resource after the 32dp
                // background was rebuilt above.
                setButtonColor(rightBottomButtonLayout, themes);

                break;
            case ICON_DATA:
                rightBottomValueView.setVisibility(VISIBLE);
                rightBottomNameView.setVisibility(GONE);
                rightBottomButtonLayout.setVisibility(GONE);
                rightBottomIcon.setVisibility(VISIBLE);
                rightBottomValueView.setText(themes.getPath());
                // getMinVersion() is used as a drawable resource id and replaces the icon set
                // earlier from the entity or getMaxVersion(); zero keeps that earlier icon.
                if (themes.getMinVersion() != 0) {
                    Drawable plusIcon = SkinCompatResources.getDrawable(context49, themes.getMinVersion());
                    rightBottomIcon.setImageDrawable(plusIcon);
                }

                break;
            case TITLE_ICON_DATA:
                rightBottomNameView.setText(themes.getName());
                rightBottomValueView.setText(themes.getPath());
                rightBottomValueView.setVisibility(VISIBLE);
                rightBottomNameView.setVisibility(VISIBLE);
                rightBottomButtonLayout.setVisibility(GONE);
                rightBottomIcon.setVisibility(GONE);

                break;
        }

    }

    /**
     * 绑定右边上半部分的item数据
     */
    public final void bindRightTopItem(ThemeItem themes, FuncConfigEntity funcConfigEntity, String path) {
        if (themes == null) {
            return;
        }
        // Right-top colours and the transparent reset go to rightLayout, the whole right
        // container, which is also the click target registered for this slot.
        int backgroundColorValue = Color.parseColor("#FF9797");
        int iconBgColor;
        if (funcConfigEntity != null && funcConfigEntity.getBackground() != null) {
            if (!isBlank(funcConfigEntity.getBackground().getImage())) {
                String apngPath = path + "/" + funcConfigEntity.getBackground().getImage();
                loadBackgroundImage(apngPath, rightTopBgImage);
                rightLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (!isBlank(funcConfigEntity.getBackground().getColor())) {
                backgroundColorValue = Color.parseColor(funcConfigEntity.getBackground().getColor());
                rightLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 15), 0, 0, backgroundColorValue));
            }
        }
        //图标
        if (funcConfigEntity != null && funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && !isBlank(funcConfigEntity.getIcon().get(0).getImage())) {
            // As in the bottom slot, the icon path uses the entity's own getLocalPath().
            String apngPath = funcConfigEntity.getLocalPath() + "/" + funcConfigEntity.getIcon().get(0).getImage();
            Glide.with(context49).load(apngPath).into(rightTopIcon);
        } else if (themes.getMaxVersion() != 0) {
            Drawable plusIcon = SkinCompatResources.getDrawable(context49, themes.getMaxVersion());
            rightTopIcon.setImageDrawable(plusIcon);
        }
        iconBgColor = Color.parseColor("#FF9797");
        //图标背景色
        if (funcConfigEntity != null && funcConfigEntity.getIcon() != null && funcConfigEntity.getIcon().size() > 0 && funcConfigEntity.getIcon().get(0).getBackgroundColor() != null && !isBlank(funcConfigEntity.getIcon().get(0).getBackgroundColor())) {
            iconBgColor = Color.parseColor(funcConfigEntity.getIcon().get(0).getBackgroundColor());
        }
        rightTopButtonLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context49, 32), 0, 0, iconBgColor));
        // 字体
        int fontColor = Color.parseColor("#FFFFFF");
        int fontType;
        if (funcConfigEntity != null && funcConfigEntity.getFont() != null && funcConfigEntity.getFont().size() > 0) {
            if (!isBlank(funcConfigEntity.getFont().get(0).getColor())) {
                fontColor = Color.parseColor(funcConfigEntity.getFont().get(0).getColor());
            }
            if (funcConfigEntity.getFont().get(0).getType() != 0) {
                fontType = funcConfigEntity.getFont().get(0).getType();
            } else {
                fontType = 1;
            }
        } else {
            fontType = 1;
        }
        if (fontType != 0) {
            rightTopNameView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
            rightTopValueView.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontType));
        }
        rightTopNameView.setTextColor(fontColor);
        rightTopValueView.setTextColor(fontColor);
        // Same blank-value rule as the bottom slot: MMHG and SAO2 items get an empty string
        // written into the shared ThemeItem.
        if (themes.getPriority() == ComponentDataType.MMHG.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("");
            }
        } else if (themes.getPriority() == ComponentDataType.SAO2.value()) {
            if (isBlank(themes.getPath())) {
                themes.setPath("");
            }
        }
        // Fixed code 1. This switch has no DATA_BUTTON or TITLE_ICON_DATA case, so those codes
        // would leave the views as they were.
        ShowType type = ShowType.valueOf(1);
        switch (type) {
            case TITLE_DATA:
                rightTopNameView.setText(themes.getName());
                String title = themes.getPath();

                rightTopValueView.setText(title);

                rightTopButtonLayout.setVisibility(GONE);
                rightTopIcon.setVisibility(GONE);
                rightTopValueView.setVisibility(VISIBLE);
                rightTopNameView.setVisibility(VISIBLE);
                break;
            case TITLE_BUTTON:
                rightTopNameView.setText(themes.getName());
                rightTopValueView.setVisibility(GONE);
                rightTopButtonLayout.setVisibility(VISIBLE);
                rightTopIcon.setVisibility(GONE);
                rightTopNameView.setVisibility(VISIBLE);
                setButtonColor(rightTopButtonLayout, themes);
                break;
            case ICON_DATA:
                rightTopValueView.setVisibility(VISIBLE);
                rightTopNameView.setVisibility(GONE);
                // Here the button stays visible next to the value, and setButtonColor below tints
                // it.
                rightTopButtonLayout.setVisibility(VISIBLE);
                rightTopIcon.setVisibility(GONE);
                rightTopValueView.setText(themes.getPath());
                if (themes.getMinVersion() != 0) {
                    Drawable plusIcon = SkinCompatResources.getDrawable(context49, themes.getMinVersion());
                    rightTopIcon.setImageDrawable(plusIcon);
                }

                setButtonColor(rightTopButtonLayout, themes);

                break;
        }
    }

    /**
     * Pairs ThemeItems and config entries by index, so list must have at least as many entries as
     * the slots filled (up to three); otherwise get throws IndexOutOfBoundsException. Entries past
     * the third are ignored.
     */
    public final void bindItems(List<ThemeItem> themes, List<FuncConfigEntity> list, String path) {
        ThemeItem left = null;
        ThemeItem rightTop = null;
        ThemeItem rightBottom = null;
        // Listeners are set on every bind, including on slots that end up invisible; INVISIBLE
        // views do not receive touches.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);
        // Three or more items fill every slot, e.g. four items bind indices 0 to 2 and drop the
        // fourth.
        if (themes.size() > 2) {
            leftLayout.setTag(list.get(0).getFuncId());
            leftLayout.setVisibility(VISIBLE);
            rightLayout.setTag(list.get(1).getFuncId());
            rightLayout.setVisibility(VISIBLE);
            rightBottomLayout.setTag(list.get(2).getFuncId());
            rightBottomLayout.setVisibility(VISIBLE);
            left = themes.get(0);
            rightTop = themes.get(1);
            rightBottom = themes.get(2);

        } else if (themes.size() > 1) {
            leftLayout.setVisibility(VISIBLE);
            rightLayout.setVisibility(VISIBLE);
            // With two items the bottom slot is INVISIBLE rather than GONE, so it still takes its
            // space and the grid shape stays fixed.
            rightBottomLayout.setVisibility(INVISIBLE);
            left = themes.get(0);
            rightTop = themes.get(1);

            leftLayout.setTag(list.get(0).getFuncId());
            rightLayout.setTag(list.get(1).getFuncId());

        } else if (themes.size() > 0) {
            leftLayout.setVisibility(VISIBLE);
            // With one item both right slots are INVISIBLE. An empty list changes no visibility or
            // tags at all.
            rightLayout.setVisibility(INVISIBLE);
            rightBottomLayout.setVisibility(INVISIBLE);
            left = themes.get(0);
            leftLayout.setTag(list.get(0).getFuncId());
        }
        // Each binder runs only for a filled slot and receives the entity at the same index and
        // the shared base path.
        if (left != null)
            bindLeftItem(left, list.get(0), path);
        if (rightTop != null)
            bindRightTopItem(rightTop, list.get(1), path);
        if (rightBottom != null)
            bindBottomItem(rightBottom, list.get(2), path);

    }


    @Override
    public void onClick(View v) {
        // Reports the function id that bindItems stored in the clicked layout's tag; the tag must
        // be an Integer or the cast throws ClassCastException.
        if (callBackListener != null)
            callBackListener.onCallBack((Integer) v.getTag());
    }
    /**
     * Returns the item view held by the base holder.
     */
    @Override
    public View getItemView() {
        return itemView;
    }
    /**
     * Empty, so a skin change does not recolour anything here; the colours are refreshed only when
     * the holder is bound again.
     */
    @Override
    public void applySkin() {
    }

    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    @Override
    public void setCallback(CallbackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
