/*
 * A semibold text view that, after its normal drawing, paints a pill shape filled with a colour,
 * the skin theme colour unless one is set, and then paints the same pill again with a
 * top-to-bottom white fade. onMeasure supplies the size, the constructors or setColor supply the
 * colour, and draw combines them on every frame.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.common.textview.TextViewSemibold;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/**
 * @Des 带有混合模式的Textview
 */
public class BlendModeView extends TextViewSemibold {
   public  Context context;
   /**
    * Cached measured size. It stays 0 until onMeasure runs, so before the first measure draw
    * paints zero-size shapes.
    */
   public int width;
   public int  height;
    /**
     * Fill colour of the pill. draw treats 0 as unset and replaces it with the theme colour.
     */
    public int color;
    public BlendModeView(Context context) {
        super(context);
        this.context = context;
        // Each constructor reads the theme colour through the skin library, so the pill follows
        // the current skin.
        color = SkinCompatResources.getColor(context, com.dorlebex.wowmewear.R.color.theme_color);
    }

    public BlendModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        color = SkinCompatResources.getColor(context, com.dorlebex.wowmewear.R.color.theme_color);
    }

    public BlendModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        color = SkinCompatResources.getColor(context, com.dorlebex.wowmewear.R.color.theme_color);
    }

    public void setColor(int color) {
        this.color = color;
        // Redraw so the new colour shows at once.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Because 0 means unset, setColor(0) ends up with the theme colour rather than a
        // transparent fill.
        if (color == 0){
            color = SkinCompatResources.getColor(context, com.dorlebex.wowmewear.R.color.theme_color);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //渐变
        LinearGradient shader = new LinearGradient(width / 2, 0, width / 2, height,
                Color.parseColor("#99FFFFFF"), Color.parseColor("#00FFFFFF"), Shader.TileMode.CLAMP);

        //底部背景
        paint.setColor(color);
        // Forces full opacity, so any alpha in the colour value is dropped.
        paint.setAlpha((int) 255);
        // The corner radius is half the height, which gives fully round ends. height / 2 is
        // integer division, so a 45 px height gives radius 22.
        canvas.drawRoundRect(0, 0, width, height, (float)(height / 2), (float)(height / 2), paint);

        //渐变层
        paint.setShader(shader);
        // The second pass paints the same pill with the gradient, from 0x99-alpha white at the top
        // to transparent at the bottom, clamped, so the upper half looks lighter.
        canvas.drawRoundRect(0, 0, width, height, (float)(height / 2), (float)(height / 2), paint);

        canvas.save();
        canvas.restore();

        paint.setShader(null);
    }
}
