/*
 * Draws a centred row of small circles, one per page, and colours the circle at the current
 * position differently. setPageState stores both values and invalidates the view. onMeasure caches
 * the measured size, and onDraw uses it to place the dots.
 */
package com.dorlebex.hitfitpro.start;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class IndicatorView extends View {

    private Paint paint;
    private Context context;

    private int width, height;

    private int count = 0;
    private int current = 0;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setPageState(int current, int count) {
        this.current = current;
        this.count = count;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the default count of 0, nothing is drawn until setPageState supplies a count.
        if (count == 0) {
            return;
        }

        // Dots are centered horizontally; current is 1-based
        int startX = (width - (count * 2 - 1) * DensityUtils.dp2px(context, 8)) / 2;
        // Circles have a 4dp radius and centres 16dp apart, so n circles span (2n-1)*8dp. Example
        // at 8dp = 24px with width 300: count 3 spans 120px, startX is 90, and the centres fall at
        // 102, 150 and 198.
        for (int i = 0; i < count; i++) {
            // Because i starts at 0 and current is 1-based, a current of 0 or above count leaves
            // every dot in the plain colour.
            if (current == i + 1) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.game_sub_title_bg));
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.game_title_bg));
            }

            // The centre y is height / 2 with integer division, so an odd height rounds down by
            // half a pixel.
            canvas.drawCircle(startX + DensityUtils.dp2px(context, 4) + DensityUtils.dp2px(context, 8) * 2 * i, height / 2, DensityUtils.dp2px(context, 4), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached here because onDraw has no size of its own. Until the first measure both values
        // are 0.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
