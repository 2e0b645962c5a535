/*
 * Draws a filled circle centred in the view, with a diameter equal to the measured width, then
 * paints the same circle again with a radial gradient from the shader colour at the centre toward
 * white. init sets the default colours and onMeasure caches the size. The setters only store
 * colours, so refresh must be called afterwards to redraw.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description：    圆形渐变背景
 */
public class CustomBGView1 extends View {
    public Context context;
    public Paint paint;
    /**
     * Measured size cached by onMeasure. Both values are 0 until it runs.
     */
    public float width = 0, height = 0;
    public int bgColor, shaderColor;

    public CustomBGView1(Context context) {
        super(context);
        init(context);
    }

    public CustomBGView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomBGView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        bgColor = Color.parseColor("#FFA433");
        shaderColor = Color.parseColor("#FFC174");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //背景
        paint.setAlpha(255);
        paint.setColor(bgColor);
        // The radius follows the width alone, so the circle's size ignores the measured height.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        //渐变阴影
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, width * 1.5f, shaderColor, Color.parseColor("#ffffffff"), Shader.TileMode.CLAMP);
        // The gradient radius is 1.5 × width while the circle's radius is 0.5 × width. Only the
        // first third of the fade shows, so the rim is about a third of the way from the shader
        // colour to white.
        paint.setShader(radialGradient);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
        // Clear the shader so the next frame's background circle is drawn with the plain colour.
        paint.setShader(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void refresh() {
        invalidate();
    }

    public void setBgColor(int bgColor) {
        // No invalidate here, so call refresh to see the change.
        this.bgColor = bgColor;
    }

    public void setShaderColor(int shaderColor) {
        this.shaderColor = shaderColor;
    }
}
