/*
 * Draws one row of colour dots, six fixed hex colours by default, and lets a press pick one.
 * onMeasure fixes the height at 100dp, and onDraw and onTouchEvent derive the same spacing from
 * the width, 15dp end margins and itemSize, so a press maps to the dot drawn under it. The choice
 * is kept in selectedColor, drawn as a ring around a smaller dot, and passed to OnSelectCallBack.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSelectSingleHistory extends View {

    public Context context;
    public int itemSize = 40;
    public float measuredWidth, measuredHeight;
    public Paint paint;
    public String selectedColor = "";
    public OnSelectCallBack callBack;
    public String[] colors = new String[]{"#93E3FC", "#B18CFE", "#F4A4C0", "#FFC5AB", "#FFFBB9", "#CDE8B5"};

    public ColorSelectSingleHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF(0, 0, measuredHeight, measuredHeight);

        // sideOffset is the gap between neighbouring dots once the dots and 15dp at each end are
        // taken from the width. At 1080px and density 3 it is (1080 - 6 × 120 - 90) / 5 = 54px, so
        // dot i is centred at 45 + 174i + 60px.
        float sideOffset = (measuredWidth - dpToPx(context, itemSize) * colors.length - dpToPx(context, 30)) / (colors.length - 1);
        for (int i = 0; i < colors.length; i++) {
            float circleStartX = dpToPx(context, 15f) + dpToPx(context, itemSize) * i + sideOffset * i + dpToPx(context, itemSize) / 2;
            float circleStartY = measuredHeight / 2;
            paint.setColor(Color.parseColor(colors[i]));

            if (colors[i].equals(selectedColor)) {
                paint.setStrokeWidth(dpToPx(context, 2f));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, itemSize / 2f - 1f), paint);


                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, itemSize / 2f - 4f), paint);

            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circleStartX, circleStartY, dpToPx(context, itemSize / 2f), paint);
            }

        }

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = dpToPx(context, 100f);
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float X = event.getX();
            float sideOffset = (measuredWidth - dpToPx(context, itemSize) * colors.length - dpToPx(context, 30)) / (colors.length - 1);
            // Each dot owns itself plus the gap to its right. In the example a press at x = 300
            // gives 255 / 174 = 1.46, index 1; a press inside the first 15dp gives a value between
            // -1 and 0, which the int cast truncates to 0.
            int index = (int) ((X - dpToPx(context, 15f)) / (dpToPx(context, itemSize) + sideOffset));
            if (index < colors.length && index >= 0) {
                selectedColor = colors[index];
                if (callBack != null) {
                    callBack.onColorSelected(selectedColor);
                }
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Replaces the list without redrawing; both spacing formulas divide by one less than its
     * length, so it needs at least two entries.
     */
    public void setColorString(String[] colors) {
        this.colors = colors;
    }

    public void setIndexColor(String hex) {
        this.selectedColor = hex;
        invalidate();
    }


    public void setOnSelectCallBack(OnSelectCallBack onSelectCallBack) {
        this.callBack = onSelectCallBack;
    }

    public interface OnSelectCallBack {
        void onColorSelected(String hex);
    }
}
