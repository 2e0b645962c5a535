/*
 * Draws a rounded track in theme_text_color6 with a theme-coloured fill whose length follows a
 * 0..100 progress value. The fill is inset 7dp on the left and right and 6dp on the top and
 * bottom. Size is cached in onMeasure, and setProgress clamps the value and then redraws.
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

public class RankProgressView extends View {

    public Context context;
    public Paint paint;
    public int width, height;
    public int progress = 0;

    public RankProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    public RankProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RankProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        canvas.drawRoundRect(0, 0, width, height, width / 2, width / 2, paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_color));
        // At zero no fill is drawn, so only the empty track shows.
        if(progress > 0) {
            // The fill's right edge is 7dp plus the inner width, the view width minus 14dp, times
            // progress/100. For example, at density 2 with a width of 228px, 25 gives
            // 14+(228-28)*0.25 = 64.
            canvas.drawRoundRect(DensityUtils.dp2px(context, 7f), DensityUtils.dp2px(context, 6f),
                    DensityUtils.dp2px(context, 7f) + (int) ((width - DensityUtils.dp2px(context, 14f)) * (progress / 100d)),
                    height - DensityUtils.dp2px(context, 6f), DensityUtils.dp2px(context, 4f), DensityUtils.dp2px(context, 4f), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int p){
        // Inputs are clamped to 0..100, so -5 draws no fill and 150 fills the whole track.
        if(p < 0){
            p = 0;
        }
        progress = p > 100 ? 100 : p;
        invalidate();
    }
}
