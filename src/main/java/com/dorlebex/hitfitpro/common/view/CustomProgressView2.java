/*
 * Draws a circular progress gauge scaled to the view's width in four parts: a thick gradient ring,
 * a fading white highlight built from many overlapping translucent arcs, a thin gradient arc whose
 * length follows progress, and a small two-layer dot. onMeasure caches the size and calls
 * computeScale, which sets the unit that every distance in onDraw is multiplied by. Drawing
 * therefore relies on a measure pass having run first.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description：    渐变圆环进度
 */
public class CustomProgressView2 extends View {

    public Context context;
    public Paint paint;
    public float width = 0, height = 0;
    /**
     * scale is the view width divided by 148, so every size is given in units of a 148-wide
     * layout. arcStep is the base sweep, in degrees, of the highlight arcs.
     */
    public float scale, arcStep;
    /**
     * Percentage. The progress arc sweeps progress / 100 × 360 degrees.
     */
    public int progress = 0;
    public int startColor, endColor;

    public CustomProgressView2(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        startColor = Color.parseColor("#BC91E2");
        endColor = Color.parseColor("#60B9D9");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LinearGradient shader = new LinearGradient(width / 2, 7 * scale, width / 2, height - 7 * scale, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setStrokeWidth(20 * scale);
        paint.setStyle(Paint.Style.STROKE);
        // The 20-unit stroke is centred on a radius 7 units inside the half-width.
        canvas.drawCircle(width / 2, height / 2, width / 2 - 7 * scale, paint);
        // Clear the shader so the highlight arcs use the plain white colour set below.
        paint.setShader(null);

        float startArc1 = 45f; //起始弧度
        float sweepAngle1 = arcStep; //扫过的弧度

        paint.setStrokeWidth(14 * scale);
        paint.setColor(Color.parseColor("#FFFFFF"));
        // Every arc starts at 45 degrees and each is 4 × arcStep longer than the last. Near the
        // start all the arcs overlap and add up to bright white, while toward the far end fewer
        // and fainter arcs remain, which gives a fade.
        for (int i = 0; i < 98; i++) {
            RectF rectF = new RectF();
            rectF.left = 10 * scale;//左上角x
            rectF.right = width - 10 * scale;//右下角x
            rectF.top = 10 * scale;//左上角y
            rectF.bottom = height - 10 * scale; //右下角y

            if (i == 0) {
                paint.setAlpha(255);
            } else {
                // Alpha 2i grows from 2 to 194, so only the first and shortest arc is fully
                // opaque.
                paint.setAlpha(i * 2);
            }

            canvas.drawArc(rectF, startArc1, sweepAngle1 + 4f * sweepAngle1 * i, false, paint);
        }

        // Same vertical gradient as the ring, with its two colours swapped.
        LinearGradient shader1 = new LinearGradient(width / 2, 7 * scale, width / 2, height - 7 * scale, endColor, startColor, Shader.TileMode.CLAMP);
        RectF rectF = new RectF();
        rectF.left = 4 * scale;//左上角x
        rectF.right = width - 4 * scale;//右下角x
        rectF.top = 4 * scale;//左上角y
        rectF.bottom = height - 4 * scale; //右下角y
        paint.setShader(shader1);
        paint.setStrokeWidth(1 * scale);
        // The thin arc, inset 4 units, starts at 135 degrees clockwise from 3 o'clock. Progress 25
        // sweeps 90 degrees.
        canvas.drawArc(rectF, 135f, progress / 100f * 360, false, paint);

        //小球中心点坐标
        float x = (float) (width / 2 * Math.sin(Math.toRadians(135 + progress / 100f * 360)) + width / 2);
        // Dot centre on a circle of radius width / 2 around the view centre, at angle 135 +
        // progress × 3.6 measured clockwise from the top. sin gives the rightward offset and cos
        // the upward one.
        float y = (float) (height / 2 - width / 2 * Math.cos(Math.toRadians(135 + progress / 100f * 360)));
        RadialGradient radialGradient = new RadialGradient(x, 7 * scale, 4 * scale, Color.parseColor("#ffffffff"), Color.parseColor("#D9D9D9"), Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
        paint.setStyle(Paint.Style.FILL);
        // Outer dot, 4 units in radius, filled with a white-to-grey radial gradient. FILL replaces
        // the stroke style used for the arcs.
        canvas.drawCircle(x, y, 4 * scale, paint);

        RadialGradient radialGradient1 = new RadialGradient(x, 7 * scale, 2 * scale, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient1);
        // Inner dot, half the size, drawn over the outer one in the two gauge colours.
        canvas.drawCircle(x, y, 2 * scale, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        computeScale();
    }

    public final void computeScale() {
        // With this step the last highlight arc, i = 97, sweeps 0.92544985 × (1 + 4 × 97) =
        // 0.92544985 × 389 ≈ 360 degrees.
        arcStep = 0.92544985f;
        scale = width / 148f;
    }
}
