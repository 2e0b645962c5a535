/*
 * Draws a battery icon with a percentage label: a body, a small terminal on its right and a fill
 * whose width follows progress. setProgress clamps the value, decides the low state and requests a
 * redraw, and onMeasure caches the height that onDraw scales every shape from. In the low state
 * the body and terminal use mainColor at reduced opacity and the fill uses it opaque; otherwise
 * fixed greens are used.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class BatteryView extends View {

    public Context context;
    public Paint paint;
    public int measuredHeight;
    public int measuredWidth;
    public int progress;

    public boolean lowBattery;
    public boolean showPercent = true;
    public String mainColor = "#C73434";

    public BatteryView(Context context) {
        super(context);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画矩形
        float cell = measuredHeight / 16f;


        // One unit is a sixteenth of the height: the body is 30 units wide and 16 high, and the
        // terminal spans units 30 to 32 across and 3 to 13 down. For a 32px tall view the unit is
        // 2px, the body 60px wide and the terminal 60 to 64px, so the view must be at least twice
        // as wide as tall to show the terminal.
        if (lowBattery) {
            paint.setColor(Color.parseColor(mainColor));
            paint.setAlpha((int) (0.6 * 255));
            RectF rectF = new RectF();
            rectF.top = 0f;
            rectF.left = 0f;
            rectF.bottom = cell * 16f;
            rectF.right = cell * 30f;
            canvas.drawRect(rectF, paint);


            RectF rectF1 = new RectF();
            rectF1.left = rectF.right;
            rectF1.top = cell * 3;
            rectF1.bottom = cell * 13f;
            rectF1.right = cell * 32f;
            canvas.drawRect(rectF1, paint);


            paint.setAlpha(255);
            paint.setColor(Color.parseColor(mainColor));
            RectF rectF2 = new RectF();
            rectF2.top = 0f;
            rectF2.left = 0f;
            rectF2.bottom = cell * 16f;
            // The fill covers progress percent of the 30-unit body: with a 2px unit and progress
            // 50, right = 0.5 × 60 = 30px.
            rectF2.right = progress / 100f * cell * 30f;
            canvas.drawRect(rectF2, paint);
        } else {

            // This colour carries its own alpha, so the body and terminal draw translucent and the
            // opaque green fill sits over them.
            paint.setColor(Color.parseColor("#9934C759"));
            RectF rectF = new RectF();
            rectF.top = 0f;
            rectF.left = 0f;
            rectF.bottom = cell * 16f;
            rectF.right = cell * 30f;
            canvas.drawRect(rectF, paint);


            RectF rectF1 = new RectF();
            rectF1.left = rectF.right;
            rectF1.top = cell * 3;
            rectF1.bottom = cell * 13f;
            rectF1.right = cell * 32f;
            canvas.drawRect(rectF1, paint);


            paint.setColor(Color.parseColor("#34C759"));
            RectF rectF2 = new RectF();
            rectF2.top = 0f;
            rectF2.left = 0f;
            rectF2.bottom = cell * 16f;
            rectF2.right = progress / 100f * cell * 30f;
            canvas.drawRect(rectF2, paint);
        }


        if (showPercent) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.dpToPx(context, 9));
            String percentStr = progress + "%";
            Rect bounds = new Rect();
            paint.getTextBounds(percentStr, 0, percentStr.length(), bounds);
            int textStartX = (int) ((cell * 30f - bounds.width()) / 2);
            // The baseline is H minus half the height left over around the text; for a 32px body
            // and 10px text bounds it is 32 - 11 = 21.
            int textStartY = (int) (cell * 16f - ((cell * 16f - bounds.height()) / 2));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-BOLD.OTF");
            paint.setTypeface(typeface);
            canvas.drawText(percentStr, textStartX, textStartY, paint);
        }


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Input is clamped before storing, so -5 becomes 0 and 150 becomes 100. Values below 20 select
     * the low colours, so 19 is low and 20 is not; lowBattery stays false until this is first
     * called.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }
        lowBattery = progress < 20;
        this.progress = progress;
        invalidate();
    }

    /**
     * The string is parsed only at draw time, so a malformed value throws there and not here.
     */
    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }
}
