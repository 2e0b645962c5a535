/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-size track in backgroundColor,
 * and over it a fill in progressColor whose width is progress percent of the view. onMeasure
 * caches the measured size in width and height for onDraw to use. setProgress and setColors store
 * new values and then invalidate, so the next draw picks them up.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedCornersProgressView extends View {

    public Paint paint;

    /**
     * Read as a percentage of the width: onDraw multiplies it by width and divides by 100.
     */
    public int progress = 0;


    public Context context;

    public int width;

    public int height;

    public int backgroundColor;

    public int progressColor;

    public RoundedCornersProgressView(Context context) {
        super(context);
        init(context);
    }

    public RoundedCornersProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedCornersProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        this.context = context;
        // These defaults stay in place until setColors replaces them.
        progressColor = Color.parseColor("#CFFE2D");
        backgroundColor = Color.parseColor("#008A8D");
    }


    public void setColors(int progressColor, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        // The track's corner radius is half the width, while the fill's radius is half the height.
        canvas.drawRoundRect(0, 0, width, height, width / 2, width / 2, paint);


        paint.setColor(progressColor);
        // Multiplying before dividing keeps integer precision. For example, width 200 and progress
        // 3 give w = 6; with height 20, the check below raises that to 20.
        int w = width * progress / 100;
        // any positive progress is drawn at least as wide as the bar is high, so the rounded ends stay round
        if (progress > 0) {
            if (w < height) {
                w = height;
            }
            // Caps progress above 100. For example, progress 150 with width 200 gives 300, which
            // is cut back to 200.
            if (w > width) {
                w = width;
            }
        }
        canvas.drawRoundRect(0, 0, w, height, height / 2, height / 2, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These stay 0 until the first measure pass, and onDraw sizes both rectangles from them.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
