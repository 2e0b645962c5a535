/*
 * Renders a home-screen row holding two function cards side by side, a large left card and a
 * smaller right card, from a MiddleConfig passed in the bind map. bind turns the config entries
 * into ThemeItem display values through HomeModuleHelper. bindCards then pairs each item with the
 * entity at the same index and hands them to bindLeftCard or bindRightCard. Each card draws its
 * background, icons, fonts and text from the entity, falling back to skin drawables and fixed
 * colors where the entity leaves a field blank. A tap on either card reports that card's function
 * id, stored as its view tag, to the CallbackListener set through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layout.HomeModuleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import app.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeItem;

import app.prefs.DisplayUtil;

import app.font.FontUtils;

import skin.support.content.res.SkinCompatResources;

public class DoubleFuncViewHolder extends BaseHolder implements View.OnClickListener {

    public final ConstraintLayout leftLayout;
    public final ImageView leftTopIcon;
    public final RelativeLayout leftBtnLayout;
    public final ImageView leftBottomIcon;
    public final TextView leftName;
    public final TextView leftTopValue;
    public final TextView leftBottomValue;
    public final TextView leftTopLabel;
    public final ImageView bigBg;
    public final ConstraintLayout rightLayout;
    public final TextView rightName;
    public final TextView rightValue;
    public final RelativeLayout rightBtnLayout;
    public final ImageView rightBtnIcon;
    public final ImageView smallBg;
    public Context context5;

    /**
     * This is null until setCallback is called, and onClick ignores taps while it is null.
     */
    public CallbackListener listener;

    public DoubleFuncViewHolder(View itemView) {
        super(itemView);
        context5 = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftTopIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_top_icon);
        leftBtnLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_layout_btn);
        leftBottomIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_bottom_icon);
        leftName = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        leftBottomValue = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_bottom_value);
        leftTopValue = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_top_value);
        leftTopLabel = itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_top_value);
        bigBg = itemView.findViewById(com.dorlebex.wowmewear.R.id.big_bg);
        rightLayout = itemView.findViewById(R.id.right);
        rightName = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_name);
        rightValue = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_value);
        rightBtnLayout = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_layout_btn);
        rightBtnIcon = itemView.findViewById(com.dorlebex.wowmewear.R.id.right_iv_layout_btn_icon);
        smallBg = itemView.findViewById(com.dorlebex.wowmewear.R.id.small_bg);
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        // The map is expected to carry a String under "date" and a MiddleConfig under "data".
        // Other value types fail these casts with ClassCastException.
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if(map != null) {
            String currentDate = (String) map.get("date");
            MiddleConfig middleConfig = (MiddleConfig) map.get("data");
            if (middleConfig != null) {
                if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                    HomeModuleHelper builder = new HomeModuleHelper(currentDate);
                    List<ThemeItem> items = builder.buildHomeComponents(context5, middleConfig.getList());
                    List<FuncConfigEntity> entities = middleConfig.getList();
                    // bindCards reads entities at the same indices as items, so the entity list
                    // must be in the same order as the items and at least as long.
                    bindCards(items, entities, middleConfig.getLocalPath());
                    if(entities != null && entities.size() > 0) {
                        // The row is tagged "func_" plus the first entry's function id, for
                        // example "func_12" for id 12. rootView comes from BaseHolder, and the tag
                        // is skipped when rootView is null.
                        if (rootView != null) {
                            rootView.setTag("func_" + entities.get(0).getFuncId());
                        }
                    }
                }

            }
        }

    }

    /**
     * Click listeners are set on both cards even when the right card ends up hidden. Two or more
     * items show both cards, filled from the first two items. Exactly one item shows only the left
     * card. A null or empty list leaves visibility and content unchanged, so a recycled holder
     * keeps its previous cards.
     */
    public final void bindCards(List<ThemeItem> items, List<FuncConfigEntity> entities, String localPath) {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        ThemeItem leftItem = null;
        ThemeItem rightItem = null;
        if (items != null) {
            if(items.size() > 1) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                leftItem = items.get(0);
                rightItem = items.get(1);
            } else if (items.size() > 0) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                leftItem = items.get(0);
            }
        }
        if (leftItem != null) {
            // The tag must be an Integer-compatible id because onClick casts it back with
            // (Integer).
            leftLayout.setTag(entities.get(0).getFuncId());
            bindLeftCard(leftItem, entities.get(0), localPath);
        }
        if (rightItem != null) {
            rightLayout.setTag(entities.get(1).getFuncId());
            bindRightCard(rightItem, entities.get(1), localPath);
        }
    }

    /**
     * Builds the left card in layers: the rounded background image in bigBg, an optional tinted
     * background on leftLayout, the two icons, and the styled name and value text.
     */
    public final void bindLeftCard(ThemeItem item, FuncConfigEntity entity, String localPath) {
        if (entity != null && entity.getBackground() != null && !FormatUtils.isBlank(entity.getBackground().getImage())) {
            String fullPath = localPath + "/" + entity.getBackground().getImage();
            // Both branches clip the image to 15dp rounded corners. The file path joins the
            // theme's localPath and the image name with a slash, so "/themes/a" and "bg.png" give
            // "/themes/a/bg.png".
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
            Glide.with(context5)
                    .load(fullPath)
                    .apply(options)
                    .into(bigBg);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
            Glide.with(context5)
                    .load(SkinCompatResources.getDrawable(context5, com.dorlebex.wowmewear.R.drawable.home_big_bg_null))
                    .apply(options)
                    .into(bigBg);
        }
        if (entity != null && entity.getBackground() != null && !FormatUtils.isBlank(entity.getBackground().getColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, so a malformed color in the config aborts
            // the bind.
            int parseColor = Color.parseColor(entity.getBackground().getColor());
            leftLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(context5, 15), 0, 0, parseColor));
        }
        if (entity.getIcon() != null && entity.getIcon().size() > 0 && !FormatUtils.isBlank(entity.getIcon().get(0).getImage())) {
            String fullPath = localPath + "/" + entity.getIcon().get(0).getImage();
            Glide.with(context5)
                    .load(fullPath)
                    .into(leftBottomIcon);
        } else {
            if (item.getMaxVersion() != 0) {
                leftBottomIcon.setImageDrawable(SkinCompatResources.getDrawable(context5, item.getMaxVersion()));
            }
        }


        // The font defaults are white and style 1. The config's first font entry overrides the
        // color when its color is non-blank and the style when its type is non-zero. Because
        // fontStyle starts at 1 and is only replaced by non-zero values, the check below always
        // passes.
        int fontColor = Color.parseColor("#FFFFFF");
        int fontStyle = 1;
        if (entity.getFont() != null && entity.getFont().size() > 0) {
            if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                fontColor = Color.parseColor(entity.getFont().get(0).getColor());
            }
            if (entity.getFont().get(0).getType() != 0) {
                fontStyle = entity.getFont().get(0).getType();
            }

        }

        if (fontStyle != 0) {
            leftName.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontStyle));
            leftBottomValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontStyle));
        }

        leftName.setTextColor(fontColor);
        leftBottomValue.setTextColor(fontColor);

        leftName.setText(item.getName());
        leftTopValue.setVisibility(View.GONE);

        // item.getPath carries the display text. When it contains a slash, the part from the slash
        // onward is drawn at 16dp. For "6000/8000" the span covers "/8000" (indices 4 to 9), while
        // "6000" keeps the view's text size.
        String leftValue = item.getPath();
        if (leftValue.contains("/")) {
            SpannableString spannableString = new SpannableString(leftValue);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context5, 16)), leftValue.indexOf("/"), leftValue.length(), 0);
            leftBottomValue.setText(spannableString);
        } else {
            leftBottomValue.setText(leftValue);
        }

        // The top icon uses the same config icon image as the bottom icon. Without one, it falls
        // back to the item's min-version drawable and is left unchanged when that id is 0.
        if (entity.getIcon() != null && entity.getIcon().size() > 0 && !FormatUtils.isBlank(entity.getIcon().get(0).getImage())) {
            String fullPath = localPath + "/" + entity.getIcon().get(0).getImage();
            Glide.with(context5)
                    .load(fullPath)
                    .into(leftTopIcon);
        } else {
            if (item.getMinVersion() != 0) {
                Drawable minDrawable = SkinCompatResources.getDrawable(context5,item.getMinVersion());
                leftTopIcon.setImageDrawable(minDrawable);
            }
        }

        // Visibility is reset on every bind, so a recycled holder shows the value and top icon and
        // hides the button area.
        leftBottomValue.setVisibility(View.VISIBLE);
        leftBtnLayout.setVisibility(View.GONE);
        leftTopIcon.setVisibility(View.VISIBLE);

        // This runs whatever the branches above did, so a non-zero max-version drawable is applied
        // to leftBottomIcon here as well.
        if (item.getMaxVersion() != 0) {
            Drawable maxDrawable = SkinCompatResources.getDrawable(context5,item.getMaxVersion());
            leftBottomIcon.setImageDrawable(maxDrawable);
        }

    }

    /**
     * Draws the right card as a colored rounded block with a round icon button and the item name,
     * and leaves the card untouched when item is null. The defaults are #71BBFF for the card,
     * #FF9797 for the button (32dp corners), and white text in style 1.
     */
    public final void bindRightCard(ThemeItem item, FuncConfigEntity entity, String localPath) {
        if (item != null) {
            int parseColor = Color.parseColor("#71BBFF");
            if (entity.getBackground() != null && !FormatUtils.isBlank(entity.getBackground().getColor())) {
                parseColor = Color.parseColor(entity.getBackground().getColor());
            }
            rightLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(context5, 15), 0, 0, parseColor));
            if (entity.getIcon() != null && entity.getIcon().size() > 0 && !FormatUtils.isBlank(entity.getIcon().get(0).getImage())) {
                String fullPath = localPath + "/" + entity.getIcon().get(0).getImage();
                Glide.with(context5)
                        .load(fullPath)
                        .into(rightBtnIcon);
            } else {
                if (item.getMaxVersion() != 0) {
                    rightBtnIcon.setImageDrawable(SkinCompatResources.getDrawable(context5, item.getMaxVersion()));
                }
            }
            int rightBgColor = Color.parseColor("#FF9797");
            if (entity.getIcon() != null && entity.getIcon().size() > 0 && entity.getIcon().get(0).getBackgroundColor() != null && !FormatUtils.isBlank(entity.getIcon().get(0).getBackgroundColor())) {
                rightBgColor = Color.parseColor(entity.getIcon().get(0).getBackgroundColor());
            }
            rightBtnLayout.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dpToPx(context5, 32), 0, 0, rightBgColor));

            int fontColor = Color.parseColor("#FFFFFF");
            int fontStyle = 1;
            if (entity.getFont() != null && entity.getFont().size() > 0) {
                if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                    fontColor = Color.parseColor(entity.getFont().get(0).getColor());
                }
                if (entity.getFont().get(0).getType() != 0) {
                    fontStyle = entity.getFont().get(0).getType();
                }

            }

            if (fontStyle != 0) {
                rightName.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontStyle));
                rightValue.setTypeface(FontUtils.getTypeface(HitFitApplication.getInstance(), fontStyle));
            }

            // Only rightName gets the font color. rightValue gets the typeface but is hidden just
            // below, so this card shows only the name and the button.
            rightName.setTextColor(fontColor);

            rightName.setVisibility(View.VISIBLE);
            rightValue.setVisibility(View.GONE);
            rightName.setText(item.getName());
            rightBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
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
