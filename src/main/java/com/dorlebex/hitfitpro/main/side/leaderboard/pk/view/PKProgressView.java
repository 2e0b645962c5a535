/*
 * Draws a tug-of-war bar for two sides. A rounded background holds an inset track, which is first
 * filled blue across its whole width. Red is then drawn over it from a split point to the right
 * end. A theme-coloured slanted marker is drawn across the full height at that split. setProgress
 * keeps the split between 10 and 90 percent, so both colours always show. Size is cached in
 * onMeasure and the background colour is resolved from the skin on the first draw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class PKProgressView extends View {

    public Context context;
    public Paint paint;
    public int width, height;
    public int progress = 50;
    /**
     * -1 means no colour chosen; the first onDraw then takes the skin's theme_text_color5.
     */
    public int bgColor = -1;

    public PKProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    public PKProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            bgColor = SkinCompatResources.getColor(context,R.color.theme_text_color5);
        }

        paint.setColor(bgColor);
        canvas.drawRoundRect(0, 0, width, height, width / 2, width / 2, paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_blue));
        // The track is inset 8.5dp on the left and right and 6dp on the top and bottom, with 4dp
        // corners; blue fills all of it, and red later covers the right part.
        canvas.drawRoundRect(DensityUtils.dp2px(context, 8.5f), DensityUtils.dp2px(context, 6f),
                width - DensityUtils.dp2px(context, 8.5f), height - DensityUtils.dp2px(context, 6f),
                DensityUtils.dp2px(context, 4f), DensityUtils.dp2px(context, 4f), paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_red));
        // The split x is the track width, the view width minus 17dp (twice 8.5dp), times the
        // progress fraction, plus the left inset. For example, at density 2 with a width of 434px,
        // progress 50 gives (434-34)*0.5+17 = 217, the centre.
        int p = (int)((width - DensityUtils.dp2px(context,17f)) * (progress / 100d)) + DensityUtils.dp2px(context, 8.5f);
        // Red runs from the split to the track's right end, so the blue left part is the progress
        // share.
        canvas.drawRoundRect(p, DensityUtils.dp2px(context, 6f),
                width - DensityUtils.dp2px(context, 8.5f), height - DensityUtils.dp2px(context, 6f),
                DensityUtils.dp2px(context, 4f), DensityUtils.dp2px(context, 4f), paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_color));
        Path path = new Path();
        // The marker is a parallelogram: its top edge spans split+4dp to split+14dp and its bottom
        // edge spans split-6dp to split+4dp, giving a 10dp slant.
        path.moveTo(p + DensityUtils.dp2px(context,4f), 0);
        path.lineTo(p + DensityUtils.dp2px(context,4f) + DensityUtils.dp2px(context,10f), 0);
        path.lineTo(p + DensityUtils.dp2px(context,4f), height);
        path.lineTo(p + DensityUtils.dp2px(context,4f) - DensityUtils.dp2px(context,10f), height);
        path.lineTo(p + DensityUtils.dp2px(context,4f), 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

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
        // Inputs are clamped to 10..90; for example 3 becomes 10 and 95 becomes 90, so neither
        // colour disappears.
        if(p < 10){
            p = 10;
        }

        progress = p > 90 ? 90 : p;
        invalidate();
    }
}
