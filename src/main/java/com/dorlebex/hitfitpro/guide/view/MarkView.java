/*
 * Custom view that fills its full measured area with a rounded rectangle, then XORs a plain
 * rectangle of the same size over it using one reused anti-aliased Paint. onMeasure copies the
 * measured size into width and height, and onDraw reads them, so nothing visible is drawn until a
 * measure pass has run. Every constructor routes through init, which stores the context and
 * creates the paint.
 */
package com.dorlebex.hitfitpro.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class MarkView extends View {
    public Context context;
    public int width;
    public int height;
    public Paint paint;

    public MarkView(Context context) {
        super(context);
        init(context);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        this.paint = new Paint();
        paint.setAntiAlias(true);
    }


    /**
     * The corner radius is 20dp on both axes, converted to pixels through DensityUtils for the
     * current screen density.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#556666"));
        canvas.drawRoundRect(
                new RectF(0, 0, width, height),
                DensityUtils.dpToPx(context, 20.0F),
                DensityUtils.dpToPx(context, 20.0F),
                this.paint
        );
        // XOR the full rect over the rounded rect to leave only the corners painted
        paint.setColor(Color.parseColor("#ff556600"));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawRect(new RectF(0, 0, width, height), paint);

        canvas.save();
        // The Paint outlives this draw call, so the transfer mode is cleared here; otherwise the
        // next onDraw would paint its rounded rectangle in XOR mode too.
        paint.setXfermode(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw; both stay 0 until the first measure.
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
    }
}
