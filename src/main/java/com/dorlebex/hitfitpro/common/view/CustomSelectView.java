/*
 * Radio-style toggle that draws a ring outline and, when selected, a filled dot at its centre. A
 * touch-down flips the selected state unless touching is disabled. setSelect, setColor and the
 * touch handler each redraw through invalidate. A single paint carries the colour, and onDraw
 * switches its style between stroke and fill.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util2.DensityUtils;

/**
 * @Description：    单选按钮
 */
public class CustomSelectView extends View {

    public Context context;
    public Paint paint;
    /**
     * Measured size cached in onMeasure. The radii in onDraw depend on width only.
     */
    public float width, height;
    public int color = Color.parseColor("#007AFF");
    public boolean selected; // 是否被选中
    public boolean canTouch = true; // 是否可被点击

    public CustomSelectView(Context context) {
        super(context);
        init(context);
    }

    public CustomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(DensityUtils.dp(context, 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        // Subtracting the 2 dp stroke width from the diameter keeps the outer half of the stroke
        // inside the width.
        canvas.drawCircle(width / 2, height / 2, (width - DensityUtils.dp(context, 2.0f)) / 2, paint);

        if (selected) {
            paint.setStyle(Paint.Style.FILL);
            // The inner dot's radius is a quarter of the width, half that of the ring.
            canvas.drawCircle(width / 2, height / 2, width / 4, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }


    public void setColor(int color) {
        this.color = color;
        // Keeps the paint in step with the stored colour so the next draw uses it.
        if (paint != null) {
            paint.setColor(color);
        }
        invalidate();
    }

    public void setSelect(boolean select) {
        selected = select;
        invalidate();
    }

    public boolean isSelect() {
        return selected;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles, so a tap flips the state once and move or up events leave it
        // alone. With canTouch false, events still go to the default handling but the state stays.
        if (canTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
            selected = !selected;
            invalidate();
        }
        // The return value comes from the default View handling, so whether later events of the
        // gesture arrive depends on the view being clickable.
        return super.onTouchEvent(event);
    }
}
