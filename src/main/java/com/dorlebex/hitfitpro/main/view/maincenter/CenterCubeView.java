/*
 * Draws one of ten banner bitmaps, chosen by percent, roughly centred in a view forced to be
 * square. onMeasure makes the height equal to the width, and onLayout caches the size. onDraw
 * hands off to drawBanner, which decodes the chosen resource again on every frame and maps part of
 * it onto the canvas. setPercent stores the value and invalidates, so the new banner appears on
 * the next draw. The four paints are built in each constructor, but drawBanner draws with a null
 * paint.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

import app.util2.GlideImageLoader;

public class CenterCubeView extends BaseView {

    public Paint topPaint, midPaint, lowPaint, edgePaint;
    /**
     * Fraction choosing the banner. Each 0.1 band maps to one of data_banner_1 to data_banner_10.
     */
    public float percent = 0.4f;
    /**
     * Set in onLayout from the measured size. They stay 0 until the first layout.
     */
    public int viewWidth, viewHeight;
    public int centerX, centerY;
    /**
     * Recreated on every drawBanner call from the current size and bitmap.
     */
    public Rect sourceRect , destRect;
    public Context context;

    public CenterCubeView(Context context) {
        super(context);
        initTopPaint();
        initMidPaint();
        initLowPaint();
        initEdgePaint();
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTopPaint();
        initMidPaint();
        initLowPaint();
        initEdgePaint();
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTopPaint();
        initMidPaint();
        initLowPaint();
        initEdgePaint();
        this.context = context;
    }


    /**
     * Looks up the resource id by name through GlideImageLoader.getDrawableId and decodes it with
     * BitmapFactory on each call. For example, 0.25 selects data_banner_3. Values of 0.9 and
     * above, including values over 1, select data_banner_10. Negatives and NaN fall to the last
     * else and select data_banner_1.
     */
    public final void drawBanner(Canvas canvas) {
        Bitmap source = null;
        if (percent >= 0f && percent < 0.1f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_1", context));
        } else if (percent >= 0.1f && percent < 0.2f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_2", context));
        } else if (percent >= 0.2f && percent < 0.3f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_3", context));
        } else if (percent >= 0.3f && percent < 0.4f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_4", context));
        } else if (percent >= 0.4f && percent < 0.5f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_5", context));
        } else if (percent >= 0.5f && percent < 0.6f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_6", context));
        } else if (percent >= 0.6f && percent < 0.7f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_7", context));
        } else if (percent >= 0.7f && percent < 0.8f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_8", context));
        } else if (percent >= 0.8f && percent < 0.9f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_9", context));
        } else if (percent >= 0.9f) {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_10", context));
        }else {
            source = BitmapFactory.decodeResource(getResources()
                    , new GlideImageLoader().getDrawableId("data_banner_1", context));
        }
        source.getWidth();
        source.getHeight();
        // The source is the top-left viewWidth by viewHeight block of the bitmap. The destination
        // is the same size, moved by half the difference between view and bitmap sizes.
        sourceRect = new Rect(0, 0, viewWidth , viewHeight );
        // For a 300 px view and a 200 px bitmap, middleX = (300 - 200) / 2 = 50, so the
        // destination spans 50 to 350. A 400 px bitmap gives -50, so it spans -50 to 250.
        int middleX = (viewWidth - source.getWidth()) / 2 ;
        int middleY = (viewHeight - source.getHeight()) / 2 ;
        destRect = new Rect(middleX, middleY , middleX+ viewWidth , middleY + viewHeight);
        canvas.drawBitmap(source , sourceRect ,destRect , null);
    }

    public final void initTopPaint() {
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
    }

    public final void initLowPaint() {
        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
    }

    public final void initEdgePaint() {
        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
    }

    public final void initMidPaint() {
        midPaint = new Paint();
        midPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the base drawing, so the banner is painted over whatever BaseView draws.
        drawBanner(canvas);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here so drawBanner can size its rectangles without measuring again.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is replaced by the measured width. A view 300 wide is 300 tall whatever height
        // spec it got.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Only stores the value and schedules a redraw. The bitmap choice happens in the next onDraw.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        // 设置进度 刷新界面
        invalidate();
    }
}
