/*
 * Paints a rounded rectangle with 15dp corners in a chosen colour over the whole measured area, on
 * top of what the base View draws. setColor stores the colour and requests a redraw, and onMeasure
 * caches the size used as the rectangle's bounds.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class BlendModeView extends View {

    public Context context;
    public int measuredWidth;
    public int measuredHeight;

    public int color;


    public BlendModeView(Context context) {
        super(context);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A colour of exactly 0 means nothing is painted on top.
        if (color == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        LinearGradient shader = new LinearGradient(measuredWidth / 2, 0, measuredWidth / 2, measuredHeight,
                Color.parseColor("#99FFFFFF"), Color.parseColor("#00FFFFFF"),
                Shader.TileMode.CLAMP);

        paint.setColor(color);
        // Forcing alpha to 255 after setting the colour drops the colour's own transparency:
        // 0x80FF0000, and even 0x00FF0000, both draw as opaque red.
        paint.setAlpha(255);
        canvas.drawRoundRect(0, 0, measuredWidth, measuredHeight, DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
