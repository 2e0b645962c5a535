/*
 * Shows a ten-step picture built from four stacked ImageViews, a background and left, right and
 * bottom pieces, with the step chosen by percent. Every constructor ends in the three-argument
 * one, which inflates the layout and calls findViews. findViews binds the four views, reads the
 * skin's theme colour and calls updateCake for the first render. updateCake swaps the drawables
 * and tints them: background and bottom get themeColor, left gets the darker getLightColor and
 * right the brighter getDeepColor. setPercent re-renders at once, while setThemeColor only stores
 * its colour.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.wowmewear.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class CenterCakeView extends ConstraintLayout {

    /**
     * Fraction, nominally 0 to 1, that updateCake cuts into ten bands 0.1 wide, one drawable set
     * per band.
     */
    public float percent = 0.4f;
    /**
     * Passed to every SkinCompatResources lookup, so the drawables and colours follow the active
     * skin.
     */
    public Context context;
    public ImageView bgImage,leftImage,rightImage,bottomImage;
    /**
     * Base tint for all four images. The left and right tints are derived from it each time
     * updateCake runs.
     */
    public int  themeColor;


    public CenterCakeView(@NotNull Context context) {
        // The context is assigned again after delegation, but the three-argument constructor has
        // already set it before findViews runs, so the first render has it.
        this(context,null);
        this.context = context;
    }

    public CenterCakeView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
        this.context = context;
    }

    public CenterCakeView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the parent attaches the children to this view. That is why the
        // findViewById calls in findViews must come after it.
        LayoutInflater.from(context).inflate(R.layout.item_main_center_cake, this);
        findViews();
    }

    /**
     * Walks the bands in order and loads the matching left, right and bottom drawables. For
     * example, 0.45 fails the first four tests, passes >= 0.4 && < 0.5 and loads set 5.
     */
    public final void updateCake(){
        bgImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bg));
        if (percent >= 0f && percent <0.1f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left1));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right1));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom1));
        }else if (percent >= 0.1f && percent <0.2f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left2));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right2));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom2));
        }else if (percent >= 0.2f && percent <0.3f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left3));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right3));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom3));
        }else if (percent >= 0.3f && percent <0.4f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left4));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right4));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom4));
        }else if (percent >= 0.4f && percent <0.5f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left5));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right5));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom5));
        }else if (percent >= 0.5f && percent <0.6f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left6));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right6));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom6));
        }else if (percent >= 0.6f && percent <0.7f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left7));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right7));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom7));
        }else if (percent >= 0.7f && percent <0.8f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left8));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right8));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom8));
        }else if (percent >= 0.8f && percent <0.9f){
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left9));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right9));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom9));
        }else {
            leftImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_left10));
            rightImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_right10));
            bottomImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.cake_bottom10));
        }
        // Tints are applied after the drawables on every call. ImageView.setColorFilter(int) uses
        // SRC_ATOP, so each picture keeps its shape and takes the given colour.
        bgImage.setColorFilter(themeColor);
        bottomImage.setColorFilter(themeColor);
        leftImage.setColorFilter(getLightColor());
        rightImage.setColorFilter(getDeepColor());
    }

    public final void findViews() {
        bgImage = findViewById(R.id.cake_bg);
        leftImage = findViewById(R.id.cake_left);
        rightImage = findViewById(R.id.cake_right);
        bottomImage = findViewById(R.id.cake_bottom);
        // Must be read before updateCake, or the first render would be tinted with the field's
        // default 0.
        themeColor = SkinCompatResources.getColor(context,R.color.theme_color);
        updateCake();
    }

    /**
     * Adds 22 to each RGB channel and clamps at 255, then rebuilds the colour as #RRGGBB. For
     * example, red 240 gives 262, clamped to 255, hex "ff". The six-digit string makes the result
     * fully opaque whatever alpha themeColor had.
     */
    public int getDeepColor(){
        int red = Color.red(themeColor), green = Color.green(themeColor), blue = Color.blue(themeColor);
        float a , b , c;
        a = red + 22;
        if(a>255){
            a = 255;
        }

        b = green + 22;
        if(b>255){
            b = 255;
        }

        c = blue + 22;
        if(c>255){
            c = 255;
        }

        // Integer.toHexString gives one digit below 16. The padding below turns 9 into "09", so
        // the string stays six digits for Color.parseColor.
        String redColor = Integer.toHexString((int) a), greenColor = Integer.toHexString((int) b),
                blueColor = Integer.toHexString((int) c);

        if(redColor.length()==1){
            redColor = "0" + redColor;
        }
        if(greenColor.length()==1){
            greenColor = "0" + greenColor ;
        }
        if(blueColor.length()==1){
            blueColor = "0" + blueColor;
        }
        return Color.parseColor("#" + redColor + greenColor + blueColor);
    }

    /**
     * Subtracts 26 from each channel and clamps at 0, then rebuilds #RRGGBB the same way. For
     * example, red 20 gives -6, clamped to 0, "00"; green 100 gives 74, "4a".
     */
    public int getLightColor(){
        int red = Color.red(themeColor), green = Color.green(themeColor), blue = Color.blue(themeColor);
        float a , b , c;
        a = red - 26;
        if(a<0){
            a = 0;
        }

        b = green - 26;
        if(b<0){
            b = 0;
        }

        c = blue - 26;
        if(c<0){
            c = 0;
        }

        String redColor = Integer.toHexString((int) a), greenColor = Integer.toHexString((int) b),
                blueColor = Integer.toHexString((int) c);

        if(redColor.length()==1){
            redColor = "0" + redColor;
        }
        if(greenColor.length()==1){
            greenColor = "0" + greenColor ;
        }
        if(blueColor.length()==1){
            blueColor = "0" + blueColor;
        }
        return Color.parseColor("#" + redColor + greenColor + blueColor);
    }

    /**
     * Re-renders immediately through updateCake, swapping drawables and re-applying the tints.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        updateCake();
    }

    /**
     * Only stores the colour. The new tint appears the next time updateCake runs, for example on
     * the next setPercent.
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
