/*
 * Draws a horizontal rounded progress bar: a full-size track in theme_text_color5 with a fill in
 * barColor whose width follows percent. onMeasure stores the view size that onDraw uses, and
 * setData sets the fill and redraws.
 */
package com.dorlebex.hitfitpro.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.prefs.DisplayUtil;

public class DataBaseBarView extends View {

    public int width, height;
    public Paint bgPaint, barPaint;
    /**
     * setData caps this at 100, while 0 still draws the minimum fill.
     */
    public int percent;  //0--100
    /**
     * Stays 0 until setPaintBarColor is called; onDraw copies it into barPaint on each frame, but
     * the setter itself does not redraw.
     */
    public int barColor;
    public int minWidth;
    public int labelSize;
    public Context context;

    public DataBaseBarView(Context context) {
        super(context);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Smallest fill width, 10dp, so even 0% shows a rounded stub.
        minWidth = DisplayUtil.dp2px(10, context);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        labelSize = DisplayUtil.sp2px(11, context);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
    }

    public void setData(int progress) {
        this.percent = progress > 100 ? 100 : progress;
        invalidate();
    }

    public int getPaintBarColor() {
        return barColor;
    }

    public void setPaintBarColor(int color) {
        this.barColor = color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgPaint.setColor(context.getResources().getColor(R.color.theme_text_color5));
        RectF rectF = new RectF(0, 0, width, height);//  设置个新的长方形，扫描测量
        canvas.drawRoundRect(rectF, width/2, width/2, bgPaint);
        barPaint.setColor(barColor);
        float pw;
        // Fill width is percent of the width, never below minWidth: with width 300 and percent 50
        // it is 150, while percent 1 gives 3, which minWidth replaces.
        pw = (width * percent / 100.0f > minWidth) ? (width * percent / 100.0f) : minWidth;
        // A fill narrower than its height uses radii pw/2 and height/2; a wider one reuses the
        // track's width/2 radius.
        if (pw < height) {
            RectF r = new RectF(0, 0, pw, height);
            canvas.drawRoundRect(r, pw / 2, height / 2, barPaint);
        } else {
            RectF r = new RectF(0, 0, pw, height);
            canvas.drawRoundRect(r, width / 2, width / 2, barPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are captured here for onDraw and stay 0 until the first measure pass.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }
}
