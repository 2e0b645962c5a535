/*
 * Draws a filled circle in a background colour, with a white ring arc over it for a progress
 * percentage. The arc starts at twelve o'clock and runs clockwise. Size is cached in onMeasure.
 * The background colour is resolved from the skin the first time the view is drawn, unless a
 * colour was set before that.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class PKCircularProgressView extends View {

    public Context context;
    public Paint paint;
    public int width, height;
    public int progress = 50;
    /**
     * -1 means no colour chosen yet; onDraw then replaces it with the skin's theme_color_click.
     */
    public int bgColor = -1;

    public PKCircularProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bgColor == -1){
            bgColor = SkinCompatResources.getColor(context,R.color.theme_color_click);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The radius is half the width and the centre is the middle of the view, so a square view
        // gives a circle that touches all four edges.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        paint.setStrokeWidth(DensityUtils.dp2px(context, 6f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(SkinCompatResources.getColor(context,R.color.common_text_color_white));
        // The 3dp inset is half the 6dp stroke, so the stroke stays inside the view. The sweep is
        // progress/100 of 360 degrees, so 25 gives a 90-degree arc from the top.
        canvas.drawArc(new RectF(DensityUtils.dp2px(context, 3f), DensityUtils.dp2px(context, 3f), width - DensityUtils.dp2px(context, 3f), height - DensityUtils.dp2px(context, 3f)),
                -90,(progress / 100f) * 360, false, paint);

    }

    public void setBgColor(int color){
        this.bgColor = color;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int p){
        // Values under 5 are raised to 5, so a short arc always shows even at zero; for example 2
        // draws 18 degrees.
        progress = p < 5 ? 5: p;
        invalidate();
    }
}
