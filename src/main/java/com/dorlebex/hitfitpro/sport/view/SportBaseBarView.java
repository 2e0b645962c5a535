/*
 * Draws a horizontal rounded progress bar. A full-size track uses a theme color, and a fill of the
 * chosen color is sized by percent of the view width with a 20dp minimum. An optional bold label
 * sits near the bar's left end. setData stores the texts and percent, then redraws.
 * setPaintBarColor only stores the fill color, which onDraw applies on each draw. Sizes come from
 * onMeasure, so drawing relies on a measure pass having run first.
 */
package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.FormatUtils;

import app.prefs.DisplayUtil;

public class SportBaseBarView extends View {
    public Context context;
    public Paint paint;
    public Paint fillPaint;
    public int barColor;

    public void init(Context context) {
        this.context = context;
        // Smallest fill width in pixels, so even a tiny or zero percent shows a visible stub.
        minWidth = DisplayUtil.dp2px(20, context);
        paint = new Paint();
        paint.setAntiAlias(true);
        textSize = DisplayUtil.sp2px(11,context);
        textColor = context.getResources().getColor(R.color.theme_text_color6);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // barColor is still 0 at this point; onDraw sets the real color on every draw.
        fillPaint.setColor(barColor);
    }

    public String label;
    public String subLabel;
    public int percent;
    public int textColor;

    /**
     * Redraws at once. percent is not clamped here; onDraw's width rule handles values outside
     * 0–100.
     */
    public void setData(String label, String subLabel, int percent) {
        this.label = label;
        this.subLabel = subLabel;
        this.percent = percent;
        invalidate();
    }

    public int barWidth;
    public int barHeight;
    public int textSize;

    public SportBaseBarView(Context context) {
        super(context);
        init(context);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(context.getResources().getColor(R.color.theme_text_color5));
        RectF rectBG = new RectF(0, 0, barWidth, barHeight);
        canvas.drawRoundRect(rectBG, barWidth / 2, barWidth / 2, paint);
        fillPaint.setColor(barColor);
        // This local variable shadows the field, so the view width is reached as this.barWidth.
        float barWidth = 0.0f;
        Paint.FontMetrics fontMetrics;

        //进度过小时按最小宽度绘制
        if ((this.barWidth * percent) / 100f > (minWidth)) {
            if (percent < 100) {
                barWidth = (this.barWidth * percent) / 100f;
            } else {//100%及以上时填满整条
                barWidth = this.barWidth;
            }
        } else {
            barWidth = minWidth;
        }
        RectF rectFill = new RectF(0, 0, barWidth, barHeight);
        canvas.drawRoundRect(rectFill, this.barWidth / 2, this.barWidth / 2, fillPaint);
        if (!FormatUtils.isBlank(label)) {
            paint.setColor(textColor);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), bounds);
            fontMetrics = paint.getFontMetrics();
            // Centres the text's measured height in the bar. A barHeight of 40 and a text height
            // of 14 give a baseline at 40 - 13 = 27.
            float y = barHeight - (barHeight - bounds.height()) / 2f;
            // The label starts 5dp from the left edge, drawn over the fill.
            canvas.drawText(label, DisplayUtil.dp2px(5, context), y, paint);
        }
        if (subLabel != null && (!FormatUtils.isBlank(subLabel))) {
            paint.setColor(textColor);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(subLabel, 0, subLabel.length(), bounds);
            fontMetrics = paint.getFontMetrics();
        }
    }

    public int minWidth;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barHeight = getMeasuredHeight();
        barWidth = getMeasuredWidth();
    }

    public SportBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportBaseBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public int getPaintBarColor() {
        return barColor;
    }

    public void setPaintBarColor(int barColor) {
        // Does not redraw; the new color shows on the next draw.
        this.barColor = barColor;
    }
}
