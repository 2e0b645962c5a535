/*
 * Binds one home-screen row of up to six data cards from a skin configuration: three large cards
 * (a left card and two stacked right cards) and three small cards. bind unpacks a map holding a
 * date and a MiddleConfig. It uses HomeModuleHelper to build a list of ThemeItem display values
 * and a list of visible FuncConfigEntity styles, then hands both to bindCards. bindCards picks
 * which containers are visible from the item count and passes items by position to the per-card
 * bind methods, which resolve background, icon, button color, fonts and text from the config with
 * fixed fallbacks. Each card container stores an id as its tag and shares this holder as click
 * listener, so onClick forwards that id to the callback registered through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.dorlebex.hitfitpro.main.entity.ShowType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import app.prefs.DisplayUtil;

import java.util.HashMap;
import java.util.List;

import app.util2.DimenUtils;
import app.util2.DrawableFactory;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * One instance acts as the click listener for all six card containers and implements the skin
 * library's SkinCompatSupportable interface.
 */
public class DataCardHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {
/**
 * Context of the item view, used for resource lookups, dp conversions, fonts and Glide requests.
 */
public Context context;
/**
 * Containers for the three large cards; bindCards shows them only for three to six items, and the
 * card methods store the config's func id in them as the click tag.
 */
public ConstraintLayout leftLayout,rightLayout,rightBottomLayout;
public RelativeLayout leftButton;
public TextView leftName,leftValue,rightTopName,rightTopValue,rightBottomName,rightBottomValue;
public RelativeLayout rightTopButton;
public RelativeLayout rightBottomButton;
/**
 * For each large card: an icon, a background ImageView that receives a configured background
 * image, and the icon inside the round button.
 */
public ImageView leftIcon,rightTopIcon,rightBottomIcon,leftBg,rightTopBg,rightBottomBg,rightTopButtonIcon,rightBottomButtonIcon;
/**
 * Small card slot 1; slots 2 and 3 below follow the same shape, and the matching bind method hides
 * the nameTop, nameBottomValue and icon views of its slot.
 */
public View layout1;
public TextView name1,value1,nameTop1,nameBottomValue1;
public ImageView icon1;
public ImageView  layoutBg1;
public View layout2;
public TextView name2,value2,nameTop2,nameBottomValue2;
public ImageView icon2;
public ImageView  layoutBg2;
public View layout3;
public TextView name3,value3,nameTop3,nameBottomValue3;
public ImageView icon3;
public ImageView  layoutBg3;

/**
 * Receiver of card clicks; it is null until setCallback runs, and onClick drops clicks while it is
 * null.
 */
public CallbackListener itemCallback;

/**
 * Set in bind from the config's upper-case flag, where 1 means on; every card method reads it when
 * setting name and value text.
 */
public boolean upperCase;


    /**
     * Looks up every child view once; each id must exist in the inflated layout, because a missing
     * view leaves its field null and the bind methods use the fields without checks.
     */
    public DataCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        leftLayout = itemView.findViewById(R.id.left);
        leftName = (TextView) itemView.findViewById(R.id.left_tv_name);
        leftValue = (TextView) itemView.findViewById(R.id.left_tv_value);
        leftButton = (RelativeLayout) itemView.findViewById(R.id.left_layout_btn);
        leftIcon = (ImageView) itemView.findViewById(R.id.left_iv_layout_btn_icon);
        leftBg = (ImageView) itemView.findViewById(R.id.left_bg);

        rightLayout = itemView.findViewById(R.id.right);
        rightTopName = (TextView) itemView.findViewById(R.id.right_top_tv_name);
        rightTopButton = (RelativeLayout) itemView.findViewById(R.id.right_top_layout_btn);
        rightTopButtonIcon = (ImageView) itemView.findViewById(R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = (ImageView) itemView.findViewById(R.id.right_top_iv_icon);
        rightTopValue = (TextView) itemView.findViewById(R.id.right_top_tv_value);
        rightTopBg = (ImageView) itemView.findViewById(R.id.right_top_bg);

        rightBottomLayout = itemView.findViewById(R.id.right_bottom);
        rightBottomName = (TextView) itemView.findViewById(R.id.right_bottom_tv_name);
        rightBottomButton = (RelativeLayout) itemView.findViewById(R.id.right_bottom_layout_btn);
        rightBottomButtonIcon = (ImageView) itemView.findViewById(R.id.right_bottom_iv_layout_btn_icon);
        rightBottomIcon = (ImageView) itemView.findViewById(R.id.right_bottom_iv_icon);
        rightBottomValue = (TextView) itemView.findViewById(R.id.right_bottom_tv_value);
        rightBottomBg = (ImageView) itemView.findViewById(R.id.right_bottom_bg);


        layout1 = itemView.findViewById(R.id.layout1);
        name1 = (TextView) itemView.findViewById(R.id.tv_name1);
        value1 = (TextView) itemView.findViewById(R.id.tv_value1);
        nameTop1 = (TextView) itemView.findViewById(R.id.tv_name_top1);
        nameBottomValue1 = (TextView) itemView.findViewById(R.id.tv_name_bottom_value1);
        icon1 = (ImageView) itemView.findViewById(R.id.iv_icon1);
        layoutBg1 = (ImageView) itemView.findViewById(R.id.layout_bg1);

        layout2 = itemView.findViewById(R.id.layout2);
        name2 = (TextView) itemView.findViewById(R.id.tv_name2);
        value2 = (TextView) itemView.findViewById(R.id.tv_value2);
        nameTop2 = (TextView) itemView.findViewById(R.id.tv_name_top2);
        nameBottomValue2 = (TextView) itemView.findViewById(R.id.tv_name_bottom_value2);
        icon2 = (ImageView) itemView.findViewById(R.id.iv_icon2);
        layoutBg2 = (ImageView) itemView.findViewById(R.id.layout_bg2);

        layout3 = itemView.findViewById(R.id.layout3);
        name3 = (TextView) itemView.findViewById(R.id.tv_name3);
        value3 = (TextView) itemView.findViewById(R.id.tv_value3);
        nameTop3 = (TextView) itemView.findViewById(R.id.tv_name_top3);
        nameBottomValue3 = (TextView) itemView.findViewById(R.id.tv_name_bottom_value3);
        icon3 = (ImageView) itemView.findViewById(R.id.iv_icon3);
        layoutBg3 = (ImageView) itemView.findViewById(R.id.layout_bg3);
    }


    /**
     * Expects data to be a HashMap with a String under "date" and a MiddleConfig under "data";
     * other types fail the casts with ClassCastException. Nothing is drawn when the map is null,
     * the config is null, or its list is null or empty. upperCase is assigned before bindCards, so
     * the card methods see the flag for this config.
     */
    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap hashMap = (HashMap) data;
        if (null != hashMap) {
            String date = (String) hashMap.get("date");
            MiddleConfig configEntity = (MiddleConfig) hashMap.get("data");
            if (null != configEntity && null != configEntity.getList() && configEntity.getList().size() > 0) {
                upperCase = (configEntity.getUpperCase() == 1);
                // Two helper instances are built with the same date: one yields the display items,
                // the other the visible function configs used for styling. bindCards pairs them by
                // index, so the second list must be at least as long as the first.
                List<ThemeItem> mHomeComponents = new HomeModuleHelper(date).buildFilteredHomeComponents(context, configEntity.getList());
                List<FuncConfigEntity> mHomeConfigComponents = new HomeModuleHelper(date).filterVisibleFunctions(configEntity.getList());
                bindCards(mHomeComponents, mHomeConfigComponents, configEntity.getLocalPath());
                if (null != mHomeConfigComponents && mHomeConfigComponents.size() > 0) {
                    if (null != rootView) {
                        // The tag takes the func id of the first entry of the unfiltered config
                        // list, not the filtered one; a first entry with func id 7 tags the root
                        // "func_7".
                        rootView.setTag("func_" + configEntity.getList().get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * Loads the image through Glide with corners rounded to 15dp; the dp value is converted with
     * the application instance, while the request is tied to the holder's context.
     */
    public final void loadImage(String url, ImageView imageView) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15.0F, HitFitApplication.getInstance())));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 应用按钮颜色
     */
    public final void applyButtonColor(RelativeLayout button, ThemeItem item) {
        // ThemeItem.getSize is read as a color resource id resolved through the skin library, and
        // 0 means no color. The button's background must be a GradientDrawable, or the cast
        // throws. The drawable is recolored in place and then set back on the button.
        if (null == item) {
            return;
        }
        GradientDrawable background = (GradientDrawable) button.getBackground();
        if (background != null && item.getSize() != 0) {
            int color = SkinCompatResources.getColor(context, item.getSize());
            background.setColor(color);
            button.setBackground(background);
        }
    }

    /**
     * Styles small card 1. The tag (the item's priority, used by onClick) and the listener are set
     * before the null check, so a null config still leaves a clickable card. Its text and colors
     * then stay as an earlier bind left them.
     */
    public final void bindFirstCard(ThemeItem themeItem, FuncConfigEntity data, String localPath) {
        layout1.setTag(themeItem.getPriority());
        layout1.setOnClickListener(this);
        // Card color used when the config gives no background color.
        int background_bgColor = Color.parseColor("#FF7200");

        if (null == data) {
            return;
        }
        // A non-blank image path wins over a color. The image, resolved relative to localPath,
        // goes into layoutBg1 and the container is made transparent; otherwise a non-blank color
        // string replaces the default. Color.parseColor throws IllegalArgumentException for a
        // malformed string.
        if (null != data.getBackground()) {
            if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                loadImage(localPath + "/" + data.getBackground().getImage(), layoutBg1);
                layout1.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                    background_bgColor = Color.parseColor(data.getBackground().getColor());
                    layout1.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                }
            }
        }
        // On every path that reaches here, the container background ends as a rounded drawable of
        // background_bgColor, which is the configured color or #FF7200.
        layout1.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));




        // Defaults for the two font entries, white and font type 1. An entry keeps them when it is
        // missing, when its color is blank, or when its type is 0.
        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        int f2_type = 1;

        // Font entry 0 styles the name view.
        if (null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }

        // Entry 1 styles the value view and is read only when there are at least two entries. With
        // a single entry such as [{color "#000000", type 0}], the name becomes black in type 1 and
        // the value stays white in type 1.
        if (null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }

        name1.setTypeface(FontUtils.getTypeface(context, f1_type));
        name1.setTextColor(f1_color);
        value1.setTypeface(FontUtils.getTypeface(context, f2_type));
        value1.setTextColor(f2_color);
        // The item's name goes to the name view and its path string to the value view; with
        // upperCase set, both are uppercased using the default locale.
        name1.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
        String path = themeItem.getPath();
        value1.setText(upperCase ? path.toUpperCase() : path);
        name1.setVisibility(View.VISIBLE);
        value1.setVisibility(View.VISIBLE);
        nameTop1.setVisibility(View.GONE);
        nameBottomValue1.setVisibility(View.GONE);
        icon1.setVisibility(View.GONE);
    }

    /**
     * Same steps as bindFirstCard, applied to small slot 2 and layoutBg2.
     */
    public final void bindSecondCard(ThemeItem themeItem, FuncConfigEntity data, String localPath) {
        layout2.setTag(themeItem.getPriority());
        layout2.setOnClickListener(this);
        int background_bgColor = Color.parseColor("#FF7200");
        if (null == data) {
            return;
        }
        if (null != data.getBackground()) {
            if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                loadImage(localPath + "/" + data.getBackground().getImage(), layoutBg2);
                layout2.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                    background_bgColor = Color.parseColor(data.getBackground().getColor());
                    layout2.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                }
            }
        }
        layout2.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));

        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        int f2_type = 1;

        if (null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }

        if (null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }
        name2.setTypeface(FontUtils.getTypeface(context, f1_type));
        name2.setTextColor(f1_color);
        value2.setTypeface(FontUtils.getTypeface(context, f2_type));
        value2.setTextColor(f2_color);

        name2.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
        String path = themeItem.getPath();
        value2.setText(upperCase ? path.toUpperCase() : path);
        name2.setVisibility(View.VISIBLE);
        value2.setVisibility(View.VISIBLE);
        nameTop2.setVisibility(View.GONE);
        nameBottomValue2.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
    }

    /**
     * Same steps as bindFirstCard, applied to small slot 3 and layoutBg3.
     */
    public final void bindThirdCard(ThemeItem themeItem, FuncConfigEntity data, String localPath) {
        layout3.setTag(themeItem.getPriority());
        layout3.setOnClickListener(this);
        int background_bgColor = Color.parseColor("#FF7200");

        if (null == data) {
            return;
        }
        if (null != data.getBackground()) {
            if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                loadImage(localPath + "/" + data.getBackground().getImage(), layoutBg3);
                layout3.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                    background_bgColor = Color.parseColor(data.getBackground().getColor());
                    layout3.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                }
            }
        }
        layout3.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));



        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        int f2_type = 1;

        if (null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }

        if (null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }

        name3.setTypeface(FontUtils.getTypeface(context, f1_type));
        name3.setTextColor(f1_color);
        value3.setTypeface(FontUtils.getTypeface(context, f2_type));
        value3.setTextColor(f2_color);
        name3.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
        String path = themeItem.getPath();
        value3.setText(upperCase ? path.toUpperCase() : path);
        name3.setVisibility(View.VISIBLE);
        value3.setVisibility(View.VISIBLE);
        nameTop3.setVisibility(View.GONE);
        nameBottomValue3.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
    }

    /**
     * Styles the large left card. If either argument is null it returns before changing anything,
     * so the tag, text and colors from an earlier bind remain. Unlike the small cards, the tag is
     * the config's func id, and the card also gets an icon and a round button.
     */
    public final void bindLeftCard(ThemeItem themeItem, FuncConfigEntity data, String localConfigPath) {
        if (null == themeItem) {
            return;
        }
        int background_bgColor = Color.parseColor("#B796FF");
        if (null == data) {
            return;
        }
        leftLayout.setTag(data.getFuncId());
        // Same image-over-color rule as the small cards. When neither is configured, this method
        // leaves the container background as it was.
        if (null != data.getBackground()) {
            if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                loadImage(localConfigPath + "/" + data.getBackground().getImage(), leftBg);
                leftLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                    background_bgColor = Color.parseColor(data.getBackground().getColor());
                    leftLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                }
            }
        }

        // A non-blank image in the first icon entry is loaded from localConfigPath. Otherwise
        // themeItem.getMaxVersion is used as a drawable resource id, and 0 leaves the icon
        // unchanged.
        if (null != data.getIcon() && data.getIcon().size() > 0
                && !FormatUtils.isBlank(data.getIcon().get(0).getImage())) {
            Glide.with(context).load(localConfigPath + "/" + data.getIcon().get(0).getImage()).into(leftIcon);
        } else {
            if (themeItem.getMaxVersion() != 0) {
                leftIcon.setImageDrawable(SkinCompatResources.getDrawable(context, themeItem.getMaxVersion()));

            }
        }
        // The button color comes from the first icon entry's backgroundColor, falling back to
        // #FF9797. The drawable is built with 32dp in the position where the card backgrounds pass
        // 15dp.
        int button_color = Color.parseColor("#FF9797");
        if (null != data.getIcon()) {
            if (data.getIcon().size() > 0) {
                if (null != data.getIcon().get(0).getBackgroundColor()) {
                    if (!FormatUtils.isBlank(data.getIcon().get(0).getBackgroundColor())) {
                        button_color = Color.parseColor(data.getIcon().get(0).getBackgroundColor());
                    }
                }
            }
        }
        leftButton.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 32.0f), 0, 0, button_color));

        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        int f2_type = 1;

        if (null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }
        // Typefaces here are resolved through the application instance, not the holder context.
        leftName.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f1_type));

        if (null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }
        leftValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f2_type));


        leftName.setTextColor(f1_color);
        leftValue.setTextColor(f2_color);


        // For MMHG and SAO2 items a blank path becomes "--". This writes into the ThemeItem
        // itself, so the placeholder stays on that object after the call.
        if (themeItem.getPriority() == ComponentDataType.MMHG.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        } else if (themeItem.getPriority() == ComponentDataType.SAO2.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        }

        // The show type comes from a fixed constant passed to ShowType.valueOf, not from the
        // config, so every left card takes the same branch.
        ShowType type = ShowType.valueOf(3);
        // TITLE_BUTTON, DATA_BUTTON and any type without a case return from inside the switch;
        // only the other three reach the lines after it.
        switch (type) {
            case TITLE_ICON_DATA:
                break;
            case ICON_DATA:
                // Whatever ICON_DATA sets here is overwritten first by the TITLE_DATA branch it
                // falls into and then again after the switch.
                if (FormatUtils.isBlank(themeItem.getPath())) {
                    leftName.setVisibility(View.VISIBLE);
                    leftName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                } else {
                    leftName.setVisibility(View.GONE);
                    leftValue.setVisibility(View.VISIBLE);
                    leftValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                }
                leftButton.setVisibility(View.GONE);
                // falls through to TITLE_DATA
            case TITLE_DATA:
                // With a non-blank path this shows the name; with a blank one it writes that blank
                // path to the value. Either way, the lines after the switch then hide the name.
                if (!FormatUtils.isBlank(themeItem.getPath())) {
                    leftName.setVisibility(View.VISIBLE);
                    leftName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                } else {
                    leftName.setVisibility(View.GONE);
                    leftValue.setVisibility(View.VISIBLE);
                    leftValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                }
                leftButton.setVisibility(View.GONE);
                break;
            case TITLE_BUTTON:
                leftValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                leftName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                leftName.setVisibility(View.VISIBLE);
                leftValue.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                return;
            // Shows only the value with the button visible, and a blank path falls back to the
            // item's name.
            case DATA_BUTTON:
                leftName.setVisibility(View.GONE);
                leftValue.setVisibility(View.VISIBLE);
                String s= themeItem.getPath();
                if (FormatUtils.isBlank(themeItem.getPath())) {
                    s = themeItem.getName();
                }
                // A value with a slash is split across three lines, for example "120/80" becomes
                // "120", "/", "80". Only the first two parts are kept, so "1/2/3" shows as 1 / 2.
                // When split leaves one part, as with "120/", no value text is set in this call.
                if (s.contains("/")) {
                    String[] parts = s.split("/");
                    if(parts.length>1){
                        s=parts[0]+"\n/\n"+parts[1];
                        leftValue.setText(upperCase ? s.toUpperCase() : s);
                    }
                } else {
                    leftValue.setText(upperCase ? s.toUpperCase() : s);
                }

                leftButton.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        // TITLE_ICON_DATA, ICON_DATA and TITLE_DATA end by showing only the value
        leftName.setVisibility(View.GONE);
        leftValue.setVisibility(View.VISIBLE);
        leftValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Styles the lower right card. Unlike the left card it accepts a null config: background, icon
     * image, button color and fonts then keep their defaults, and only themeItem drives the text.
     * The tag is written only when a config is present.
     */
    public final void bindRightBottomCard(ThemeItem themeItem, FuncConfigEntity data, String localPath) {
        if (null == themeItem) {
            return;
        }
        int background_bgColor = Color.parseColor("#FF9797");

        if (null != data) {
            rightBottomLayout.setTag(data.getFuncId());
        }
        if (null != data && null != data.getBackground()) {
            // SPORTS items whose background mode is 1 take their image or color from
            // getBackground2 instead, and nothing changes if that second background is null. Other
            // items use getBackground with the usual image-over-color rule.
            if (themeItem.getPriority() == ComponentDataType.SPORTS.value() && data.getBackground().getMode() == 1) {
                if (null != data.getBackground2()) {
                    if (!FormatUtils.isBlank(data.getBackground2().getImage())) {
                        loadImage(localPath + "/" + data.getBackground2().getImage(), rightBottomBg);
                        rightBottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        if (!FormatUtils.isBlank(data.getBackground2().getColor())) {
                            background_bgColor = Color.parseColor(data.getBackground2().getColor());
                            rightBottomLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                        }
                    }
                }
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                    loadImage(localPath + "/" + data.getBackground().getImage(), rightBottomBg);
                    rightBottomLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                        background_bgColor = Color.parseColor(data.getBackground().getColor());
                        rightBottomLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                    }
                }
            }

        }

        if (null != data && null != data.getIcon() && data.getIcon().size() > 0
                && !FormatUtils.isBlank(data.getIcon().get(0).getImage())) {
            Glide.with(context).load(localPath + "/" + data.getIcon().get(0).getImage()).into(rightBottomIcon);
        } else {

            // The fallback icon is getMaxVersion read as a drawable id; 0 keeps the previous
            // image.
            if (themeItem.getMaxVersion() != 0) {
                rightBottomIcon.setImageDrawable(SkinCompatResources.getDrawable(context, themeItem.getMaxVersion()));

            }
        }
        int button_color = Color.parseColor("#FF9797");
        if (null != data && null != data.getIcon()) {
            if (data.getIcon().size() > 0) {
                if (null != data.getIcon().get(0).getBackgroundColor()) {
                    if (!FormatUtils.isBlank(data.getIcon().get(0).getBackgroundColor())) {
                        button_color = Color.parseColor(data.getIcon().get(0).getBackgroundColor());
                    }
                }
            }
        }

        rightBottomButton.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 32.0f), 0, 0, button_color));

        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        // On this card the value font defaults to type 2 where the other cards use 1, and a type
        // of 0 in font entry 1 also yields 2.
        int f2_type = 2;

        if (null != data && null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            f1_type = data.getFont().get(0).getType() != 0 ? data.getFont().get(0).getType() : 1;
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }


        if (null != data && null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            f2_type = data.getFont().get(1).getType() != 0 ? data.getFont().get(1).getType() : 2;
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }
        rightBottomName.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f1_type));
        rightBottomValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f2_type));


        rightBottomName.setTextColor(f1_color);
        rightBottomValue.setTextColor(f2_color);

        // Same "--" placeholder for blank MMHG and SAO2 paths as on the left card, written into
        // the shared ThemeItem.
        if (themeItem.getPriority() == ComponentDataType.MMHG.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        } else if (themeItem.getPriority() == ComponentDataType.SAO2.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        }

        // The show type is again a fixed constant, not config-driven; a type with no case here
        // would leave visibility as an earlier bind set it.
        ShowType type = ShowType.valueOf(1);
        switch (type) {
            case TITLE_DATA:
                rightBottomName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightBottomValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                rightBottomButton.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightBottomValue.setVisibility(View.VISIBLE);
                rightBottomName.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON:
                rightBottomName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightBottomValue.setVisibility(View.GONE);
                rightBottomButton.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightBottomName.setVisibility(View.VISIBLE);
                // Recolors the button from themeItem.getSize through applyButtonColor, replacing
                // the configured button color when that id is non-zero, even though the button is
                // hidden in this branch.
                applyButtonColor(rightBottomButton, themeItem);
                break;
            case ICON_DATA:
                rightBottomValue.setVisibility(View.VISIBLE);
                rightBottomName.setVisibility(View.GONE);
                rightBottomButton.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.VISIBLE);
                rightBottomValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());

                // Replaces the icon chosen above with the drawable id from getMinVersion when it
                // is non-zero.
                if (themeItem.getMinVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, themeItem.getMinVersion());
                    rightBottomIcon.setImageDrawable(drawable);
                }
                break;
            case TITLE_ICON_DATA:
                rightBottomName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightBottomValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                rightBottomValue.setVisibility(View.VISIBLE);
                rightBottomName.setVisibility(View.VISIBLE);
                rightBottomButton.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                break;
            case DATA_BUTTON:
                rightBottomName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightBottomValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                rightBottomValue.setVisibility(View.VISIBLE);
                rightBottomName.setVisibility(View.VISIBLE);
                rightBottomButton.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Styles the upper right card, whose views sit inside rightLayout. It follows the same
     * background, SPORTS second-background, icon, button and font rules as bindRightBottomCard.
     * Differences: the value font defaults to type 1, and the tag is written after the background.
     */
    public final void bindRightTopCard(ThemeItem themeItem, FuncConfigEntity data, String localPath) {
        if (null == themeItem) {
            return;
        }

        int background_bgColor = Color.parseColor("#FF9797");

        if (null != data && null != data.getBackground()) {
            if (themeItem.getPriority() == ComponentDataType.SPORTS.value() && data.getBackground().getMode() == 1) {
                if (null != data.getBackground2()) {
                    if (!FormatUtils.isBlank(data.getBackground2().getImage())) {
                        loadImage(localPath + "/" + data.getBackground2().getImage(), rightTopBg);
                        rightLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        if (!FormatUtils.isBlank(data.getBackground2().getColor())) {
                            background_bgColor = Color.parseColor(data.getBackground2().getColor());
                            rightLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                        }
                    }
                }
            } else {
                if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                    loadImage(localPath + "/" + data.getBackground().getImage(), rightTopBg);
                    rightLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    if (!FormatUtils.isBlank(data.getBackground().getColor())) {
                        background_bgColor = Color.parseColor(data.getBackground().getColor());
                        rightLayout.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 15.0f), 0, 0, background_bgColor));
                    }
                }
            }

        }
        // The func id becomes rightLayout's click tag only when a config is present.
        if (null != data) {
            rightLayout.setTag(data.getFuncId());
        }

        if (null != data && null != data.getIcon() && data.getIcon().size() > 0
                && !FormatUtils.isBlank(data.getIcon().get(0).getImage())) {
            Glide.with(context).load(localPath + "/" + data.getIcon().get(0).getImage()).into(rightTopIcon);
        } else {
            if (themeItem.getMaxVersion() != 0) {
                rightTopIcon.setImageDrawable(SkinCompatResources.getDrawable(context, themeItem.getMaxVersion()));

            }
        }
        int button_color = Color.parseColor("#FF9797");
        if (null != data && null != data.getIcon()) {
            if (data.getIcon().size() > 0) {
                if (null != data.getIcon().get(0).getBackgroundColor()) {
                    if (!FormatUtils.isBlank(data.getIcon().get(0).getBackgroundColor())) {
                        button_color = Color.parseColor(data.getIcon().get(0).getBackgroundColor());
                    }
                }
            }
        }
        rightTopButton.setBackground(DrawableFactory.createDrawable(0, DimenUtils.dp2px(context, 32.0f), 0, 0, button_color));

        int f1_color = Color.parseColor("#FFFFFF");
        int f1_type = 1;
        int f2_color = Color.parseColor("#FFFFFF");
        int f2_type = 1;

        if (null != data && null != data.getFont() && data.getFont().size() > 0) {
            if (!FormatUtils.isBlank(data.getFont().get(0).getColor())) {
                f1_color = Color.parseColor(data.getFont().get(0).getColor());
            }
            if (data.getFont().get(0).getType() != 0) {
                f1_type = data.getFont().get(0).getType();
            }
        }
        rightTopName.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f1_type));

        if (null != data && null != data.getFont() && data.getFont().size() > 1) {
            if (!FormatUtils.isBlank(data.getFont().get(1).getColor())) {
                f2_color = Color.parseColor(data.getFont().get(1).getColor());
            }
            if (data.getFont().get(1).getType() != 0) {
                f2_type = data.getFont().get(1).getType();
            }
        }
        rightTopValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), f2_type));
        rightTopName.setTextColor(f1_color);
        rightTopValue.setTextColor(f2_color);

        if (themeItem.getPriority() == ComponentDataType.MMHG.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        } else if (themeItem.getPriority() == ComponentDataType.SAO2.value()) {
            if (FormatUtils.isBlank(themeItem.getPath())) {
                themeItem.setPath("--");
            }
        }

        // A fixed constant picks the show type; only TITLE_DATA, TITLE_BUTTON and ICON_DATA have
        // cases, so any other type changes no text or visibility here.
        ShowType type2 = ShowType.valueOf(1);
        switch (type2) {
            case TITLE_DATA:
                rightTopName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightTopValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());
                rightTopButton.setVisibility(View.GONE);
                rightTopIcon.setVisibility(View.GONE);
                rightTopValue.setVisibility(View.VISIBLE);
                rightTopName.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON:
                rightTopName.setText(upperCase ? themeItem.getName().toUpperCase() : themeItem.getName());
                rightTopValue.setVisibility(View.GONE);
                rightTopButton.setVisibility(View.GONE);
                rightTopIcon.setVisibility(View.GONE);
                rightTopName.setVisibility(View.VISIBLE);
                applyButtonColor(rightTopButton, themeItem);
                break;
            case ICON_DATA:
                rightTopValue.setVisibility(View.VISIBLE);
                rightTopName.setVisibility(View.GONE);
                rightTopButton.setVisibility(View.GONE);
                // In this ICON_DATA branch the icon stays hidden even when a getMinVersion
                // drawable is set below, and the button is recolored through applyButtonColor.
                rightTopIcon.setVisibility(View.GONE);
                rightTopValue.setText(upperCase ? themeItem.getPath().toUpperCase() : themeItem.getPath());

                if (themeItem.getMinVersion() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, themeItem.getMinVersion());
                    rightTopIcon.setImageDrawable(drawable);
                }
                applyButtonColor(rightTopButton, themeItem);

                break;
        }
    }

    /**
     * The item count decides the arrangement. One or two items fill only the small slots; three
     * fill the large cards; four to six fill the large cards and then small slots 1 to 3 in order.
     * Item i is paired with funcConfigEntities.get(i), so a shorter config list throws
     * IndexOutOfBoundsException. A count of 0 or more than 6 matches no case, binds nothing and
     * leaves visibility unchanged.
     */
    public final void bindCards(List<ThemeItem> mHomeComponents, List<FuncConfigEntity> funcConfigEntities, String localPath) {
        // Listeners are attached before any tag is set; onClick relies on the card methods to
        // store a tag on each container.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);


        switch (mHomeComponents.size()) {
            case 1:
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                rightBottomLayout.setVisibility(View.GONE);

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);

                // One item goes to small slot 1 with config index 0, and the three large cards are
                // hidden.
                bindFirstCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                break;
            case 2:
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                rightBottomLayout.setVisibility(View.GONE);

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);

                bindFirstCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                bindSecondCard(mHomeComponents.get(1), funcConfigEntities.get(1), localPath);
                break;
            case 3: {

                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.VISIBLE);

                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);

                // With exactly three items the small slots are hidden, and items 0, 1 and 2 go to
                // the left, upper right and lower right cards.
                bindLeftCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                bindRightTopCard(mHomeComponents.get(1), funcConfigEntities.get(1), localPath);
                bindRightBottomCard(mHomeComponents.get(2), funcConfigEntities.get(2), localPath);
            }
            break;
            case 4:
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.VISIBLE);

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);

                bindLeftCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                bindRightTopCard(mHomeComponents.get(1), funcConfigEntities.get(1), localPath);
                bindRightBottomCard(mHomeComponents.get(2), funcConfigEntities.get(2), localPath);
                // With four items the fourth fills small slot 1 below the three large cards; five
                // and six items go on to fill slots 2 and 3.
                bindFirstCard(mHomeComponents.get(3), funcConfigEntities.get(3), localPath);
                break;
            case 5:
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.VISIBLE);

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);

                bindLeftCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                bindRightTopCard(mHomeComponents.get(1), funcConfigEntities.get(1), localPath);
                bindRightBottomCard(mHomeComponents.get(2), funcConfigEntities.get(2), localPath);
                bindFirstCard(mHomeComponents.get(3), funcConfigEntities.get(3), localPath);
                bindSecondCard(mHomeComponents.get(4), funcConfigEntities.get(4), localPath);
                break;
            case 6:
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.VISIBLE);

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);

                bindLeftCard(mHomeComponents.get(0), funcConfigEntities.get(0), localPath);
                bindRightTopCard(mHomeComponents.get(1), funcConfigEntities.get(1), localPath);
                bindRightBottomCard(mHomeComponents.get(2), funcConfigEntities.get(2), localPath);
                bindFirstCard(mHomeComponents.get(3), funcConfigEntities.get(3), localPath);
                bindSecondCard(mHomeComponents.get(4), funcConfigEntities.get(4), localPath);
                bindThirdCard(mHomeComponents.get(5), funcConfigEntities.get(5), localPath);
                break;
        }
    }

    /**
     * Empty: colors and drawables are resolved only while binding, so a skin change takes effect
     * on the next bind.
     */
    @Override
    public void applySkin() {
    }

    /**
     * Forwards the clicked container's tag cast to Integer: the item priority for small cards, the
     * config func id for large ones. A tag of another type fails the cast with ClassCastException.
     */
    @Override
    public void onClick(View v) {
        if(null!=itemCallback){
            itemCallback.onCallBack((Integer) v.getTag());
        }
    }

    /**
     * Replaces any earlier listener; the one listener serves all six cards.
     */
    @Override
    public void setCallback(CallbackListener itemListener) {
        this.itemCallback=itemListener;
    }

    /**
     * Returns the view passed to the constructor.
     */
    @Override
    public View getItemView() {
        return itemView;
    }
}
