/*
 * Draws a stepped ring progress indicator in four layers: a background rectangle, 32 grey pie
 * wedges around the circle starting at the top, a second pass that repaints the wedges reached by
 * progress with a two-colour linear gradient, and a background-coloured disc that covers the
 * centre. Only an outer band of segments about 20 dp thick remains. progress runs from 0 to 100
 * and maps to 0 to 360 degrees. The setters only store values, so the caller must invalidate to
 * redraw.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

/**
 * @Description：    阶梯进度条
 */
public class CustomProgressView1 extends View {

    public Context context;
    public Paint paint;
    public float width = 0, height = 0;
    public int bgColor;
    public int normalColor;
    public int lgStartColor, lgEndColor;
    /**
     * Percentage from 0 to 100, multiplied by 3.6 in onDraw to give an angle threshold.
     */
    public int progress = 0;

    public CustomProgressView1(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        bgColor = Color.parseColor("#FFFFFF");
        normalColor = Color.parseColor("#D9D9D9");
        lgStartColor = Color.parseColor("#61EAD1");
        lgEndColor = Color.parseColor("#6166EA");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(bgColor);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRect(rectF, paint);

        float max = 360f;
        float endArc = 0;
        float startArc = -1.65f;
        // Each wedge spans 3.21 degrees, and wedges start 11.24 degrees apart beginning 1.65
        // degrees before the top. The 32 wedges therefore reach almost all the way round (32 ×
        // 11.24 = 359.68).
        float sweepArc = 3.21f;

        paint.setColor(normalColor);

        for (int i = 0; i < 32; i++) {
            startArc = i * 11.24f + (-1.65f);
            float nextStartArc = (i + 1) * 11.24f + (-1.65f);

            // Tracks the last wedge reached. For progress 50 the threshold is 180, and wedges 0 to
            // 16 start at or before it (16 × 11.24 − 1.65 = 178.19). endArc then becomes 17 ×
            // 11.24 − 1.65 + 1.65 − 8.03 = 183.05.
            if (progress / 100f * max >= startArc) {
                endArc = nextStartArc + 1.65f - 8.03f;
            }
            // drawArc measures angles from the 3 o'clock direction, so subtracting 90 starts wedge
            // 0 at 12 o'clock. With useCenter true each wedge is a pie slice.
            canvas.drawArc(rectF, startArc - 90, sweepArc, true, paint);

        }

        // At progress 0 the threshold of 0 is still above wedge 0's start of −1.65, so this guard
        // is what keeps every wedge grey.
        if (progress != 0) {

            // Edge point at endArc, measured clockwise from the top. x1 is a horizontal offset
            // from the centre, and y1 is an absolute y.
            double x1 = (width / 2) * Math.sin(Math.toRadians(endArc));
            double y1 = (height / 2) - (width / 2.0) * Math.cos(Math.toRadians(endArc));

            double x2 = (width / 2) * Math.sin(Math.toRadians(endArc / 2f));
            double y2 = (height / 2) - (width / 2.0) * Math.cos(Math.toRadians(endArc / 2f));

            // The gradient starts midway between the top-centre point (width / 2, 0) and the
            // endArc edge point, and ends at the edge point at half of endArc. Its direction
            // therefore follows how far progress has reached.
            LinearGradient shader = new LinearGradient(((float) (x1 + width / 2) + width / 2) / 2, ((float) y1 + 0) / 2, (float) (x2 + width / 2), (float) y2, lgStartColor, lgEndColor, Shader.TileMode.CLAMP);
            paint.setAlpha(255);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.DST_ATOP);
            paint.setColorFilter(colorFilter);
            paint.setShader(shader);

            for (int i = 0; i < 32; i++) {
                startArc = i * 11.24f + (-1.65f);
                // Uses the same threshold as the grey pass, so the wedges counted there are the
                // ones repainted with the gradient.
                if (progress / 100f * max >= startArc) {
                    canvas.drawArc(rectF, startArc - 90, sweepArc, true, paint);
                }
            }
        }

        // Clear the shader so the centre disc is drawn in the plain background colour.
        paint.setShader(null);
        paint.setColor(bgColor);
        // The disc radius is 20 dp less than half the width, leaving a 20 dp band of wedge tips
        // visible.
        canvas.drawCircle(width / 2, height / 2, width / 2 - DensityUtils.dp(context, 20.0f), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        // No invalidate here, so the new value appears only on the next redraw.
        this.progress = progress;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setLgStartColor(int lgStartColor) {
        this.lgStartColor = lgStartColor;
    }

    public void setLgEndColor(int lgEndColor) {
        this.lgEndColor = lgEndColor;
    }

}
