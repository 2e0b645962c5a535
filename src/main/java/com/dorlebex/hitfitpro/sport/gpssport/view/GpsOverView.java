/*
 * Draws a press-and-hold ring. While a finger stays down, a handler tick every 30 ms adds 2 to
 * progress and redraws a clockwise arc starting at the top. Once progress passes 100, the
 * registered listener is told the hold is complete. Lifting or cancelling the touch clears the
 * touching flag and resets progress to zero. That stops the next tick, because each tick runs only
 * while the flag is set. The arc appears only after a nonzero color has been set.
 */
package com.dorlebex.hitfitpro.sport.gpssport.view;

import app.log.LogHelper;
import app.prefs.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GpsOverView extends View {
    public Context context;
    public int viewWidth;
    public int viewHeight;
    public int scaledWidth;
    public int arcColor;
    public int scaledHeight;
    public float scale = 1.0f;
    /**
     * Percent of the ring to draw: 0 to 100 while animating. The last tick leaves it at 102 until
     * the finger lifts.
     */
    public int progress;
    public boolean touching;
    public Paint paint;
    public Paint arcPaint;
    public Handler handler = new Handler();
    public CompleteListener listener;

    public void init(Context c) {
        context = c;
        paint = new Paint();
        paint.setAntiAlias(true);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        // The stroke is 3dp wide and centred on arc bounds that onDraw insets 2dp per side, so its
        // outer edge stays about 0.5dp inside the view.
        arcPaint.setStrokeWidth(DisplayUtil.dp2px(3, context));
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0, the default until setColor, draws nothing. setColor does not redraw by
        // itself.
        if (arcColor == 0) return;
        arcPaint.setColor(arcColor);
        // A start angle of -90 is twelve o'clock, and the sweep grows clockwise with progress. For
        // example, progress 50 gives a 180 degree sweep.
        canvas.drawArc(
                DisplayUtil.dp2px(2, context),
                DisplayUtil.dp2px(2, context),
                viewWidth - DisplayUtil.dp2px(2, context),
                viewHeight - DisplayUtil.dp2px(2, context),
                -90,
                360 * ((float) progress / 100f),
                false,
                arcPaint
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        scaledWidth = (int) (viewWidth * scale);
        scaledHeight = (int) (viewHeight * scale);
    }

    public GpsOverView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Starts the tick chain. Returning true below keeps the UP or CANCEL of this
                // gesture coming to the view.
                advanceProgress();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // Resetting here and redrawing clears the ring. The pending tick then sees
                // touching false and does nothing.
                progress = 0;
                invalidate();
                break;
        }
        return true;
    }

    public GpsOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GpsOverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each tick re-posts itself only while touching and progress <= 100. From 0, tick 50 reaches
     * 100 and still redraws. Tick 51 reaches 102 and fires onComplete instead, about 51 × 30 ms ≈
     * 1.5 s after the press.
     */
    public void advanceProgress() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (touching) {
                    // 增加进度
                    progress += 2;
                    if (progress <= 100) {
                        // 请求重新绘制View，更新进度
                        invalidate();
                        // 再次投递以实现循环
                        advanceProgress();
                    } else {
                        LogHelper.logDebug("tempcan","run: onComplete ");
                        // The listener is optional; without one, completion only ends the chain.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }
            }
        }, 30); // 控制动画速度
    }

    public void setColor(int color) {
        arcColor = color;
    }

    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }
    /**
     * Fired from the tick that pushes progress past 100; no further tick is posted after it.
     */
    public interface CompleteListener{
        void onComplete();
    }
}
