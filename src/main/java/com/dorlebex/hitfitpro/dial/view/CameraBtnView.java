/*
 * Draws a filled circle in the skin theme color, sized from the last measure pass: onMeasure
 * stores the measured size, and onDraw reads it together with the stored context to build the fill
 * shader on every frame.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class CameraBtnView extends View {
    public int measuredWidth;
    public int measuredHeight;
    public Paint paint;
    /**
     * Kept for the skin color lookup that runs on every draw.
     */
    public Context context;

    public CameraBtnView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both gradient ends use the same color, so the result is a solid fill. The end point sits
        // at three quarters of the height using integer division, so a height of 101 gives 25 * 3
        // = 75.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, measuredHeight / 4 * 3, SkinCompatResources.getColor(context, R.color.theme_color), SkinCompatResources.getColor(context, R.color.theme_color), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, measuredWidth / 2, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public CameraBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
