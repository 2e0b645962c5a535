/*
 * Binds a home-screen row that shows up to two function cards side by side. bind unpacks a map
 * holding a date string under "date" and a MiddleConfig under "data". It turns the config list
 * into ThemeItems through HomeModuleHelper and hands both lists to bindItems, which shows or hides
 * each card and calls bindLeft and bindRight with the item and config at the same index. Each side
 * first applies skin defaults plus the item's icon, name and formatted value, then lets the
 * matching FuncConfigEntity override background, fonts and icon. A card tap reports the item's
 * priority, stored as that card's tag, to the callback given through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import app.listener.CallbackListener;

import app.settings.ThemeItem;

import app.span.SmallTextSpan;

import app.home2.HomeIconHelper;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.facebook.R;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.skin.layout.FontConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.font.FontUtils;

/**
 * 主页-左右两个功能
 */
public class DualFuncViewHolder2 extends BaseHolder implements View.OnClickListener {
    public ConstraintLayout leftLayout, rightLayout;
    public Context mContext;
    public ImageView leftIcon, rightIcon;
    public TextView leftName, rightName;
    public TextView leftValue, rightValue;

    /**
     * Receives the tag of a tapped card; while it is null, taps are ignored by onLeftClick and
     * onRightClick.
     */
    public CallbackListener callBack;

    /**
     * Every view is looked up once here and reused on each bind; the two card containers come from
     * one R class and their icon, name and value views from another.
     */
    public DualFuncViewHolder2(View itemView, Context context) {
        super(itemView);
        mContext = context;

        leftLayout = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_top_icon);
        leftName = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        leftValue = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_value);

        rightLayout = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_iv_top_icon);
        rightName = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_name);
        rightValue = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_value);
    }

    @Override
    public <T> void bind(T model) {
        super.bind(model);
        // The model must be a HashMap keyed by String, otherwise this cast throws
        // ClassCastException.
        HashMap<String, Object> map = (HashMap<String, Object>) model;
        if (map != null) {
            String date = (String) map.get("date");
            MiddleConfig dataConfig = (MiddleConfig) map.get("data");

            // When the config or its list is missing or empty nothing is rebound, so the cards
            // keep whatever an earlier bind left on them.
            if (dataConfig != null && dataConfig.getList() != null && dataConfig.getList().size() > 0) {
                HomeModuleHelper homeHelper = new HomeModuleHelper(date);
                // items and list are treated as parallel lists: bindItems pairs items.get(i) with
                // list.get(i).
                List<ThemeItem> items = homeHelper.buildHomeComponents(mContext, dataConfig.getList());
                List<FuncConfigEntity> list = dataConfig.getList();
                bindItems(items, list, dataConfig.getLocalPath());
                if (list != null && list.size() > 0) {
                    View rootView = this.rootView;
                    if (rootView != null) {
                        // The row is tagged with its first function's id, so a funcId of 5 gives
                        // the tag "func_5".
                        rootView.setTag("func_" + list.get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * Renders value into view according to type: sleep as hours and minutes with small unit
     * letters, heart rate with a small bpm unit, anything else as plain text.
     */
    public void formatValue(String value, int type, TextView view) {
        if (type == ComponentDataType.SLEEP.value()) {
            // Fixed offsets for the placeholder "0h 0m": index 1 is the "h" and index 4 is the
            // "m", each span covering one character.
            int n1 = 1, len1 = 2, n2 = 4, len2 = 5;
            if (value.contains("-")) {
                SpannableString spannable = new SpannableString("0h 0m");
                spannable.setSpan(new SmallTextSpan(15), n1, len1, 0);
                spannable.setSpan(new SmallTextSpan(15), n2, len2, 0);
                view.setText(spannable);
            } else {
                // The value must look like "H:M" with integer parts; without a ":" split[1] throws
                // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                // NumberFormatException.
                String[] split = value.split(":");
                int hour = Integer.parseInt(split[0]);
                int mInt = Integer.parseInt(split[1]);
                String amSymbol = hour + "h " + DateTimeUtils.padTwoDigitsLong(mInt) + "m";

                SpannableString spannable = new SpannableString(amSymbol);
                // The first span starts right after the hour digits, so for "12:30" it covers
                // index 2, the "h"; the second span always covers the trailing "m".
                spannable.setSpan(new SmallTextSpan(15), String.valueOf(hour).length(), String.valueOf(hour).length() + 1, 0);
                spannable.setSpan(new SmallTextSpan(15), amSymbol.length() - 1, amSymbol.length(), 0);
                view.setText(spannable);
            }
        } else if (type == ComponentDataType.HEART_RATE.value()) {
            String u = mContext.getResources().getString(com.dorlebex.wowmewear.R.string.unit_bpm);
            String val = "";
            // A "--" placeholder is shown as "0"; a null value falls through and is printed as
            // "null" followed by the unit.
            if (value != null && value.equals("--")) {
                val = "0";
            } else {
                val = value;
            }
            String amSymbol = val + " " + u;
            SpannableString spannable = new SpannableString(amSymbol);
            // Only the unit suffix is shrunk: with a unit string "bpm", the text "72 bpm" gets the
            // span from index 3 to 6.
            spannable.setSpan(new SmallTextSpan(15), amSymbol.length() - u.length(), amSymbol.length(), 0);
            view.setText(spannable);
        } else {
            // Concatenating with an empty string makes a null value show as "null" instead of
            // throwing.
            view.setText("" + value);
        }
    }

    /**
     * Binds the left card in two passes, first defaults from the ThemeItem and then optional
     * overrides from config, so any config value wins over the default set earlier in the same
     * call. A null item leaves the left card untouched.
     */
    public final void bindLeft(ThemeItem item, FuncConfigEntity config, String localPath) {
        if (item != null) {
            //设置背景
            leftLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(mContext, 1.0F), DensityUtils.dpToPx(mContext, 20.0F), 0, SkinCompatResources.getColor(mContext, com.dorlebex.wowmewear.R.color.color_black), item.getPosition()));

            // The priority is used both as the type that formatValue switches on and as the number
            // sent to the callback on tap, read back from this tag in onLeftClick.
            leftLayout.setTag(item.getPriority());
            leftLayout.setOnClickListener(v -> onLeftClick(v));

            // A resource id of 0 means no drawable, so the current icon is kept.
            if (item.getMinVersion() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(mContext, item.getMinVersion());
                leftIcon.setImageDrawable(drawable);
            }
            leftName.setText(item.getName());
            leftName.setTextColor(SkinCompatResources.getColor(mContext, com.dorlebex.wowmewear.R.color.theme_text_color));
            formatValue(item.getPath(), item.getPriority(), leftValue);
            if (config != null) {
                // The background is replaced only when a background colour is given; the colour
                // passed just before it is the first config colour, falling back to the skin's
                // black.
                if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                    int mainColor = SkinCompatResources.getColor(mContext, com.dorlebex.wowmewear.R.color.color_black);
                    int titleIconColor = mainColor;

                    if (config.getColor() != null && config.getColor().size() > 0 && !FormatUtils.isBlank(config.getColor().get(0))) {
                        titleIconColor = Color.parseColor(config.getColor().get(0));
                    }

                    leftLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(mContext, 1.0F), DensityUtils.dpToPx(mContext, 20.0F), 0, titleIconColor, Color.parseColor(config.getBackground().getColor())));
                }

                // The first font styles both name and value; a second font, when present, then
                // overrides the value only. Color.parseColor throws IllegalArgumentException on an
                // unparsable colour string.
                if (config.getFont() != null && config.getFont().size() > 0) {
                    FontConfig fontConfig = config.getFont().get(0);
                    leftName.setTextColor(Color.parseColor(fontConfig.getColor()));
                    leftValue.setTextColor(Color.parseColor(fontConfig.getColor()));
                    leftValue.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
                    leftName.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
                }
                if (config.getFont() != null && config.getFont().size() > 1) {
                    FontConfig fontConfig = config.getFont().get(1);
                    leftValue.setTextColor(Color.parseColor(fontConfig.getColor()));
                    leftValue.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
                }
                // An image icon with mode 1 takes precedence over a tinted built-in icon. A path
                // containing "http" is loaded by Glide as given; any other path is resolved
                // against localPath.
                if (config.getIcon() != null && config.getIcon().size() > 0 && config.getIcon().get(0) != null && !FormatUtils.isBlank(config.getIcon().get(0).getImage()) && config.getIcon().get(0).getMode() == 1) {
                    String imgPath = config.getIcon().get(0).getImage();

                    if (!FormatUtils.isBlank(imgPath)) {
                        if (!imgPath.contains("http")) {
                            imgPath = localPath + "/" + imgPath;
                        }
                        Glide.with(mContext).load(imgPath).into(leftIcon);
                    }
                } else if (config.getIcon() != null && config.getIcon().size() > 0 && config.getIcon().get(0).getColor() != null && !FormatUtils.isBlank(config.getIcon().get(0).getColor().get(0))) {
                    HomeIconHelper iconHelper = new HomeIconHelper();
                    int iconResId = iconHelper.getComponentIcon(config.getFuncId());
                    iconHelper.applyIconStyle(mContext, leftIcon, iconResId, Color.parseColor(config.getIcon().get(0).getColor().get(0)), "main_color");
                }
            }
        }
    }

    /**
     * Mirrors bindLeft for the right card, but item is used without a null check, so it must not
     * be null; bindItems only calls it with a non-null item. The name keeps its current colour
     * unless a config font sets one.
     */
    public final void bindRight(ThemeItem item, FuncConfigEntity config, String localPath) {
        //设置背景
        rightLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(mContext, 1.0F), DensityUtils.dpToPx(mContext, 20.0F), 0, SkinCompatResources.getColor(mContext, com.dorlebex.wowmewear.R.color.color_black), item.getPosition()));
        rightLayout.setTag(item.getPriority());
        rightLayout.setOnClickListener(v -> onRightClick(v));

        if (item.getMinVersion() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(mContext, item.getMinVersion());
            rightIcon.setImageDrawable(drawable);
        }

        rightName.setText(item.getName());
        formatValue(item.getPath(), item.getPriority(), rightValue);

        if (config != null) {
            if (config.getBackground() != null && !FormatUtils.isBlank(config.getBackground().getColor())) {
                int mainColor = SkinCompatResources.getColor(mContext, com.dorlebex.wowmewear.R.color.color_black);
                int titleIconColor = mainColor;

                if (config.getColor() != null && config.getColor().size() > 0 && !FormatUtils.isBlank(config.getColor().get(0))) {
                    titleIconColor = Color.parseColor(config.getColor().get(0));
                }
                rightLayout.setBackground(DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(mContext, 1.0F), DensityUtils.dpToPx(mContext, 20.0F), 0, titleIconColor, Color.parseColor(config.getBackground().getColor())));
            }
            if (config.getFont() != null && config.getFont().size() > 0) {
                FontConfig fontConfig = config.getFont().get(0);
                rightName.setTextColor(Color.parseColor(fontConfig.getColor()));
                rightValue.setTextColor(Color.parseColor(fontConfig.getColor()));
                rightValue.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
                rightName.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
            }
            if (config.getFont() != null && config.getFont().size() > 1) {
                FontConfig fontConfig = config.getFont().get(1);
                rightValue.setTextColor(Color.parseColor(fontConfig.getColor()));
                rightValue.setTypeface(FontUtils.loadTypeface(mContext, fontConfig.getType()));
            }

            if (config.getIcon() != null && config.getIcon().size() > 0 && config.getIcon().get(0) != null && !FormatUtils.isBlank(config.getIcon().get(0).getImage()) && config.getIcon().get(0).getMode() == 1) {
                String imgPath = config.getIcon().get(0).getImage();
                if (!FormatUtils.isBlank(imgPath)) {
                    if (!imgPath.contains("http")) {
                        imgPath = localPath + "/" + imgPath;
                    }
                    Glide.with(mContext).load(imgPath).into(rightIcon);
                }
            } else if (config.getIcon() != null && config.getIcon().size() > 0 && config.getIcon().get(0).getColor() != null && !FormatUtils.isBlank(config.getIcon().get(0).getColor().get(0))) {
                HomeIconHelper iconHelper = new HomeIconHelper();
                int iconResId = iconHelper.getComponentIcon(config.getFuncId());
                iconHelper.applyIconStyle(mContext, rightIcon, iconResId, Color.parseColor(config.getIcon().get(0).getColor().get(0)), "main_color");
            }
        }
    }

    /**
     * Chooses visibility from the item count: two or more items show both cards, one shows only
     * the left card, and none hides both. INVISIBLE keeps the hidden card's space, so the left
     * card does not shift. Items after the second are ignored, and list needs an entry for each
     * bound card because configs are read by index 0 and 1.
     */
    public final void bindItems(List<ThemeItem> items, List<FuncConfigEntity> list, String localPath) {
        ThemeItem leftItem = null;
        ThemeItem rightItem = null;
        if (items.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
            rightItem = items.get(1);
        } else if (items.size() > 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }

        if (leftItem != null) {
            bindLeft(leftItem, list.get(0), localPath);
        }

        if (rightItem != null) {
            bindRight(rightItem, list.get(1), localPath);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener callback) {
        callBack = callback;
    }

    private void onLeftClick(View v) {
        if (callBack != null) {
            // The tag is always an Integer here, because the listener is installed in the same
            // bind call that sets it.
            callBack.onCallBack((Integer) v.getTag());
        }
    }

    private void onRightClick(View v) {
        if (callBack != null) {
            callBack.onCallBack((Integer) v.getTag());
        }
    }

    /**
     * Left empty: card taps go through the lambdas installed in bindLeft and bindRight.
     */
    @Override
    public void onClick(View v) {

    }
}
