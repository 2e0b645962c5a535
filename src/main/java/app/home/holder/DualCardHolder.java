/*
 * Binds one home-screen section into a pair of side-by-side cards. bind unpacks a map holding a
 * root path and a MiddleConfig, has HomeModuleHelper turn the config's function list into
 * ThemeItems, then bindCards pairs ThemeItem 0 with config entry 0 for the left card and ThemeItem
 * 1 with entry 1 for the right. bindLeft and bindRight apply colors, background, typeface and
 * text, reading the upperCase flag that bind stores first. A bound card carries its function id as
 * its tag, and onClick hands that id to the listener given through setCallback.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import app.prefs.DisplayUtil;
import app.settings.ThemeItem;
import app.util2.DimenUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.font.FontUtils;

import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Row holder with two cards, left and right, each built from the same set of child views; one
 * typeface is shared by each card's name and value.
 */
public class DualCardHolder extends BaseHolder  implements View.OnClickListener {

    public Context context;
    public ConstraintLayout leftCard;
    public ImageView leftTopIcon;
    public RelativeLayout leftButtonLayout;
    public ImageView leftBottomIcon;
    public TextView leftName;
    public TextView leftBottomValue;
    public TextView leftTopValue;
    public ImageView leftBg;
    public ConstraintLayout rightCard;
    public ImageView rightTopIcon;
    public RelativeLayout rightButtonLayout;
    public ImageView rightBottomIcon;
    public TextView rightName;
    public TextView rightBottomValue;
    public TextView rightTopValue;
    public ImageView rightBg;

    /**
     * Receives the function id of a clicked card; it stays null until setCallback runs, and while
     * it is null clicks are ignored.
     */
    public CallbackListener callback;

    /**
     * Copied from the section config in bind before the cards are bound; only the value 1 makes
     * bindLeft and bindRight upper-case their text.
     */
    public int upperCase;

    /**
     * Looks up every child view once so that later binds only update them; findViewById returns
     * null for an id missing from the inflated layout.
     */
    public DualCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        leftCard =  itemView.findViewById(R.id.left);
        leftTopIcon =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_top_icon);
        leftButtonLayout =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_layout_btn);
        leftBottomIcon =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_iv_bottom_icon);
        leftName =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_tv_name);
        leftBottomValue =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_bottom_value);
        leftTopValue =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_top_value);
        leftBg =  itemView.findViewById(com.dorlebex.wowmewear.R.id.left_bg);

        rightCard =  itemView.findViewById(R.id.right);
        rightTopIcon =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_iv_top_icon);
        rightButtonLayout =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_layout_btn);
        rightBottomIcon =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_iv_bottom_icon);
        rightName =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_tv_name);
        rightBottomValue =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bottom_value);
        rightTopValue =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_top_value);
        rightBg =  itemView.findViewById(com.dorlebex.wowmewear.R.id.right_bg);
    }

    /**
     * Expects data to be a HashMap<String, Object>, and any other type fails the cast. The key
     * "date" supplies the root path for HomeModuleHelper and "data" supplies the MiddleConfig.
     * Nothing is bound when the map is null or the config has no entries.
     */
    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> mapData = (HashMap<String, Object>) data;

        if (null != mapData) {
            String rootPath = (String) mapData.get("date");
            MiddleConfig mSectionData = (MiddleConfig) mapData.get("data");

            if (null != mSectionData && null != mSectionData.getList() && mSectionData.getList().size() > 0) {
                // Has to be stored before bindCards runs, because bindLeft and bindRight read it
                // when setting the text.
                upperCase = mSectionData.getUpperCase();

                HomeModuleHelper helper = new HomeModuleHelper(rootPath);
                // The ThemeItems and the config entries are paired by index in bindCards, so index
                // 0 of each list feeds the left card.
                List<ThemeItem> layoutList = helper.buildHomeComponents(context, mSectionData.getList());

                bindCards(layoutList, mSectionData.getList(), mSectionData.getLocalPath());
                if (null != mSectionData.getList() && mSectionData.getList().size() > 0) {
                    // tag the root view with the first function id
                    if (null != rootView) {
                        // For example, a first entry with function id 7 gives the tag "func_7".
                        // Only the first entry is used, even when both cards are shown.
                        rootView.setTag("func_" + mSectionData.getList().get(0).getFuncId());
                    }
                }
            }
        }

    }

    /**
     * Loads url into target with Glide, clipping the image to rounded corners of 15 dp converted
     * to pixels through the application instance.
     */
    public final void loadBackground(String url, ImageView target) {
        RequestOptions options2 = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15.0F, HitFitApplication.getInstance())));

        Glide.with(context).load(url).apply(options2).into(target);
    }


    /**
     * Does nothing when layout is null, which is how a missing ThemeItem skips the left card. func
     * must not be null, since its id is read at once. Colors, background and typeface come from
     * func, and the text comes from layout.
     */
    public final void bindLeft(ThemeItem layout, FuncConfigEntity func, String localPath) {
        if (null != layout) {
            leftCard.setOnClickListener(this);
            // The id is boxed into an Integer tag, and onClick casts it back before passing it on.
            leftCard.setTag(func.getFuncId());

            int nameColor = (int) Color.parseColor("#444444");
            // Font entry 0 styles the name and entry 1 the value, so a font list with a single
            // entry leaves the value at its default color. A non-blank color string goes to
            // Color.parseColor, which throws IllegalArgumentException for a format it cannot read.
            if (null != func.getFont() && func.getFont().size() > 0 && !FormatUtils.isBlank(func.getFont().get(0).getColor())) {
                nameColor = Color.parseColor(func.getFont().get(0).getColor());
            }
            leftName.setTextColor(nameColor);

            int valueColor = (int) Color.parseColor("#FF963B");
            if (null != func.getFont() && func.getFont().size() > 1 && !FormatUtils.isBlank(func.getFont().get(1).getColor())) {
                valueColor = Color.parseColor(func.getFont().get(1).getColor());
            }
            leftTopValue.setTextColor(valueColor);


           // An image file takes precedence over a color, and the skin drawable is used only when
           // neither is set. For example, localPath "/themes/a" and image "card.png" load
           // "/themes/a/card.png" into leftBg.
           if (null != func.getBackground() && !FormatUtils.isBlank(func.getBackground().getImage())) {
               loadBackground(localPath + "/" + func.getBackground().getImage(), leftBg);
               // An eight-digit value with zero alpha replaces any drawable left on the card by an
               // earlier bind with a fully transparent color.
               int colorTmp = Color.parseColor("#00000000");
               leftCard.setBackgroundColor(colorTmp);

           } else if (null != func.getBackground() && !FormatUtils.isBlank(func.getBackground().getColor())) {
               int color = Color.parseColor(func.getBackground().getColor());
               // The shape's size argument is 15 dp converted by DimenUtils, the same value
               // loadBackground uses for its corners.
               leftCard.setBackground(DrawableUtils.createShape(0, DimenUtils.dp2px(context, 15.0F), 0, 0, color));
           } else {
               Drawable drawableTmp = SkinCompatResources.getDrawable(context, com.dorlebex.wowmewear.R.drawable.main_conponent1_teen);
               leftCard.setBackground(drawableTmp);
            }

            // Starts at 1 and is replaced only by a non-zero type from font entry 0; the same
            // typeface then goes to both the name and the top value.
            int typeFace = 1;
            if (null != func.getFont() && func.getFont().size() > 0 && func.getFont().get(0).getType() != 0) {
                typeFace = func.getFont().get(0).getType();
            }

            if (typeFace != 0) {
                leftName.setTypeface(FontUtils.getTypeface(context, typeFace));
                leftTopValue.setTypeface(FontUtils.getTypeface(context, typeFace));
            }

            // Only the name and the top value are shown on this card, and the icons, button area
            // and bottom value are hidden on every bind.
            leftTopIcon.setVisibility(View.GONE);
            leftButtonLayout.setVisibility(View.GONE);
            leftBottomIcon.setVisibility(View.GONE);

            // toUpperCase uses the default locale; any upperCase value other than 1 keeps the text
            // as given.
            if (upperCase == 1) {
                leftName.setText(layout.getName().toUpperCase());
                leftTopValue.setText(layout.getPath().toUpperCase());
            } else {
                leftName.setText(layout.getName());
                leftTopValue.setText(layout.getPath());
            }

            leftName.setVisibility(View.VISIBLE);
            leftBottomValue.setVisibility(View.GONE);
            leftTopValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors bindLeft on the right-hand views, using the second config entry and the second
     * ThemeItem.
     */
    public final void bindRight(ThemeItem layout, FuncConfigEntity func, String localPath) {
        if (null != layout) {
            rightCard.setOnClickListener(this);
            rightCard.setTag(func.getFuncId());

            int nameColor = (int) Color.parseColor("#444444");
            if (null != func.getFont() && func.getFont().size() > 0 && !FormatUtils.isBlank(func.getFont().get(0).getColor())) {
                nameColor = Color.parseColor(func.getFont().get(0).getColor());
            }
            rightName.setTextColor(nameColor);

            int valueColor = (int) Color.parseColor("#FF963B");
            if (null != func.getFont() && func.getFont().size() > 1 && !FormatUtils.isBlank(func.getFont().get(1).getColor())) {
                valueColor = Color.parseColor(func.getFont().get(1).getColor());
            }
            rightTopValue.setTextColor(valueColor);


            if (null != func.getBackground() && !FormatUtils.isBlank(func.getBackground().getImage())){
                loadBackground(localPath + "/" + func.getBackground().getImage(), rightBg);
                int colorTmp = Color.parseColor("#00000000");
                rightCard.setBackgroundColor(colorTmp);
            } else if (null != func.getBackground() && !FormatUtils.isBlank(func.getBackground().getColor())) {
                int color = Color.parseColor(func.getBackground().getColor());
                rightCard.setBackground(DrawableUtils.createShape(0, DimenUtils.dp2px(context, 15.0F), 0, 0, color));
            } else {
                Drawable drawableTmp = SkinCompatResources.getDrawable(context, com.dorlebex.wowmewear.R.drawable.main_conponent1_teen);
                rightCard.setBackground(drawableTmp);
            }

            int typeFace = 1;
            if (null != func.getFont() && func.getFont().size() > 0 && func.getFont().get(0).getType() != 0) {
                typeFace = func.getFont().get(0).getType();
            }

            if (typeFace != 0) {
                rightName.setTypeface(FontUtils.getTypeface(context, typeFace));
                rightTopValue.setTypeface(FontUtils.getTypeface(context, typeFace));
            }

            if (upperCase == 1) {
                rightName.setText(layout.getName().toUpperCase());
                rightTopValue.setText(layout.getPath().toUpperCase());

            } else {
                rightName.setText(layout.getName());
                rightTopValue.setText(layout.getPath());
            }

            rightTopIcon.setVisibility(View.GONE);
            rightButtonLayout.setVisibility(View.GONE);
            rightBottomIcon.setVisibility(View.GONE);

            rightName.setVisibility(View.VISIBLE);
            rightBottomValue.setVisibility(View.GONE);
            rightTopValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ThemeItem count sets visibility. Two or more items show both cards, and items past index
     * 1 are ignored. One item shows the left card and makes the right INVISIBLE, so it keeps its
     * space. No items hide both cards. With one ThemeItem and two config entries, bindRight is
     * still called but returns at once, because right is null.
     */
    public final void bindCards(List<ThemeItem> localList, List<FuncConfigEntity> serverList, String localPath) {
        ThemeItem left = null;
        ThemeItem right  = null;
        if (localList.size() > 1) {
            rightCard.setVisibility(View.VISIBLE);
            leftCard.setVisibility(View.VISIBLE);
            left = localList.get(0);
            right = localList.get(1);
        } else if (localList.size() > 0) {
            rightCard.setVisibility(View.INVISIBLE);
            leftCard.setVisibility(View.VISIBLE);
            left = localList.get(0);
        } else {
            leftCard.setVisibility(View.INVISIBLE);
            rightCard.setVisibility(View.INVISIBLE);
        }

        if (serverList.size() > 0){
            bindLeft(left, serverList.get(0), localPath);
        }
        if (serverList.size() > 1){
            bindRight(right, serverList.get(1), localPath);
        }
    }


    /**
     * Forwards the clicked card's function-id tag. Only cards passed through bindLeft or bindRight
     * have this listener attached.
     */
    @Override
    public void onClick(View v) {
        if (null != callback) {
            callback.onCallBack((Integer) v.getTag());
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }
}
