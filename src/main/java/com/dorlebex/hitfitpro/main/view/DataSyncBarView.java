/*
 * A horizontal progress bar that fills from the left with a theme-colored gradient. setProgress
 * stores a 0-100 value and starts a handler loop. The loop bumps animTick every tickDelay ms and
 * invalidates while animTick differs from progress, and onDraw paints the bar width from progress.
 * setComplete(true) pins the bar at 100 and blocks later setProgress calls until
 * setComplete(false).
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

import app.prefs.DisplayUtil;

public class DataSyncBarView extends View {
    public Context context;
    public Paint progressPaint;
    public Paint gradientPaint;
    public int viewHeight;
    public int viewWidth;
    public int progress;
    public int minBarWidth;
    public int textSize;
    public int startColor;
    public int endColor;
    public int currentColor;
    public boolean complete;

    /**
     * Tick counter advanced by tickRunnable; reset to 0 when progress is set to 0 or completion is
     * cleared.
     */
    public int animTick=0;
    public int tickDelay = 20;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts one tick while animTick differs from progress. For example, progress 50 starting from
     * tick 0 gives 50 redraws, about a second at 20 ms each.
     */
    public final void scheduleTick(){
        if(this.progress!=animTick){
            handler.postDelayed(tickRunnable,tickDelay);
        }
    }

    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            animTick++;
            invalidate();
            scheduleTick();
        }
    };



    public DataSyncBarView(Context context) {
        super(context);
        init(context);
    }

    public DataSyncBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataSyncBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        minBarWidth = DisplayUtil.dp2px(20, context);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//抗锯齿
        textSize = DisplayUtil.sp2px(11,context);//默认显示文本的大小

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        // currentColor is still 0 here; onDraw sets the theme color before drawing.
        gradientPaint.setColor(currentColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Read on every draw, so a skin change shows on the next frame.
        currentColor = SkinCompatResources.getColor(context, R.color.theme_color);
        //设置进度条颜色
        gradientPaint.setColor(currentColor);
        // For example, progress 5 on a 300px-wide view gives 15px, which is raised to minBarWidth.
        float bar_width = viewWidth *progress/100.0f;

        if(bar_width<minBarWidth){
            bar_width = minBarWidth;
        }

        RectF rect2 = new RectF(0, 0, bar_width, viewHeight);
        canvas.drawRect(rect2, gradientPaint); //进度条

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //线性渐变
        startColor =  SkinCompatResources.getColor(context, R.color.theme_color);//进度起点
        endColor = SkinCompatResources.getColor(context, R.color.theme_color_click);//进度终点
        // The gradient runs from startColor at the right edge to endColor at the left. It is
        // rebuilt on each measure, so it follows size and skin changes.
        LinearGradient mShader = new LinearGradient(viewWidth, viewHeight / 2, 0, viewHeight / 2,
                startColor, endColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mShader);


    }

    public void setComplete(boolean complete) {
        if(complete){
            // setProgress runs before complete becomes true; the other order would hit its early
            // return.
            setProgress(100);
        }else{
            // Stops the tick loop but keeps progress unchanged.
            animTick=0;
            handler.removeCallbacks(tickRunnable);
        }
        this.complete = complete;
    }

    public void setProgress(int progress){
        if(complete){
            return;
        }
        if(progress==0){
            this.progress = progress;
            animTick=0;
            invalidate();
        }else{
            this.progress = progress;
        }

        // Removing pending ticks first leaves at most one tickRunnable queued.
        handler.removeCallbacks(tickRunnable);
        scheduleTick();

    }

}
