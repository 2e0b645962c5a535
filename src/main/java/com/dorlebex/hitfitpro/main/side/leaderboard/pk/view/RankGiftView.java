/*
 * Draws two circles with the same centre: an outer one in theme_text_color6 filling half the
 * width, and an inner one 8dp smaller in theme_text_color5, which leaves an 8dp ring. Size is
 * cached in onMeasure and used by onDraw. Both colours are read from the skin on every draw, so a
 * skin change appears on the next redraw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class RankGiftView extends View {
    public Context context;
    public Paint paint;
    public int width, height;

    public RankGiftView(Context context) {
        super(context);
        initPaint(context);
    }

    public RankGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RankGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color6));
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
        // The inner radius is half the width minus 8dp, so at density 2 with a width of 100px it
        // is 50-16 = 34px.
        canvas.drawCircle(width / 2, height / 2, width / 2 - DensityUtils.dp2px(context, 8f), paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Only requests a redraw; onDraw reads no progress value, so the same two circles are drawn
     * again.
     */
    public void setProgress(int progress){
        invalidate();
    }
}
