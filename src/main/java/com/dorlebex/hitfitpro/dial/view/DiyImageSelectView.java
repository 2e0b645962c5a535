/*
 * Lets the user mark one or two square regions of an image and turns them into colors. setBitmap
 * supplies the image, which is stretched over the whole view. onMeasure resets the selection to
 * one centered 80dp box, addAdjacentRect and removeFirstRect grow it to two boxes or shrink it
 * back to one, and touches drag the box at index 0. onDraw outlines the boxes and masks everything
 * else, using computeSplitRects when there are two boxes. extractColors crops the boxed areas on a
 * worker thread and then recycles every bitmap, so a new one must be set before the next draw or
 * extraction.
 */
package com.dorlebex.hitfitpro.dial.view;

import app.log.LogHelper;
import app.util2.ColorExtractor;
import app.util2.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.dial.entity.ColorEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DiyImageSelectView extends View {
    public Paint borderPaint;
    public Paint fillPaint;
    public Bitmap bitmap;
    /**
     * Holds one or two boxes in view pixels; index 0 is the box pressed last, which drags replace
     * and removeFirstRect drops.
     */
    public List<Rect> selectionRects = new ArrayList<>(); // 初始化空的矩形列表
    /**
     * True only between an ACTION_DOWN inside a box and the following ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging = false; // 跟踪是否正在拖动矩形
    /**
     * Set in onMeasure; the bitmap is drawn at this size, and boxes are scaled from it to bitmap
     * pixels.
     */
    public int viewWidth, viewHeight;
    public Rect selectedRect; // 当前选中的矩形
    public Context context;

    // 颜色提取完成后的回调接口
    public interface ColorCallback {
        /**
         * extractColors calls this on its worker thread, so any UI changes made inside it must be
         * posted to the main thread.
         */
        void onColorsExtracted(List<ColorEntity> colors);
    }

    // 持有回调引用
    public ColorCallback colorCallback;

    public DiyImageSelectView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only acts when exactly one box exists. The new 80dp box shares the first box's top and
     * bottom and sits flush to its right when more than 80dp remains on that side, otherwise flush
     * to its left. Example at density 3 in a 1080px view: a box at 420..660 leaves 420px, which is
     * more than 240px, so the new box spans 660..900.
     */
    public void addAdjacentRect() {
        if (selectionRects.size() > 0 && selectionRects.size() < 2) {
            Rect lastRect = selectionRects.get(0);
            if (viewWidth - lastRect.right > DensityUtils.dpToPx(context, 80)) {// 添加到右边
                Rect newRect = new Rect(lastRect.right, lastRect.top,
                        lastRect.right + DensityUtils.dpToPx(context, 80), lastRect.bottom);
                selectionRects.add(newRect);
            } else {// 添加到左边
                Rect newRect = new Rect(lastRect.left - DensityUtils.dpToPx(context, 80), lastRect.top
                        , lastRect.left, lastRect.bottom);
                selectionRects.add(newRect);
            }
        }
        invalidate();
    }
    /**
     * Left and top plus 40dp give the center of an 80dp box. When the dragged box is centered at
     * eventX/eventY, being within 80dp on both axes means the two boxes would overlap, and
     * onTouchEvent uses this to keep one box off the other.
     */
    public final boolean isNearHandle(float eventX, float eventY, Rect rect) {
        // 计算矩形中心点
        float centerX = rect.left + DensityUtils.dpToPx(context, 40);
        float centerY = rect.top + DensityUtils.dpToPx(context, 40);
        // 检查事件是否在中心点周围80dp的范围内
        return Math.abs(eventX - centerX) < DensityUtils.dpToPx(context, 80) &&
                Math.abs(eventY - centerY) < DensityUtils.dpToPx(context, 80);
    }

    /**
     * With two boxes, drops index 0, the box pressed most recently; otherwise it only redraws.
     */
    public void removeFirstRect() {
        if (selectionRects.size() > 0 && selectionRects.size() == 2) {
            selectionRects.remove(0);
        }
        invalidate();
    }

    /**
     * The worker reads bitmap, selectionRects and the view size at the time it runs. Left and top
     * map to bitmap pixels by the width and height ratios, while the crop's width and height both
     * use the width ratio. Example: a bitmap 2160px wide in a 1080px view, with a box at left 420
     * and width 240, is cropped from x 840 with width 480.
     */
    public void extractColors(final ColorCallback callback) {
        // 将回调接口存储为一个局部变量，以便在线程中使用
        final ColorCallback localCallback = callback;

        this.colorCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> images = new ArrayList<>();
                float bitmapViewRate = (bitmap.getWidth() * 1f) / viewWidth;
                for (Rect rect : selectionRects) {
                    // 裁剪图片
                    Bitmap croppedImage = Bitmap.createBitmap(bitmap,
                            rect.left * bitmap.getWidth() / viewWidth,
                            rect.top * bitmap.getHeight() / viewHeight,
                            (int) (rect.width() * bitmapViewRate),
                            (int) (rect.height() * bitmapViewRate));
                    images.add(croppedImage);
                }
                // If extraction or recycling throws, the stack trace is printed and the callback
                // is not called.
                try {
                    // 提取颜色
                    List<ColorEntity> colors = ColorExtractor.extractColors(images);
                    for (Bitmap clipBitmap : images) {
                        clipBitmap.recycle();
                    }
                    // The source bitmap is recycled as well, so both onDraw and a second
                    // extractColors call need a fresh bitmap from setBitmap first.
                    bitmap.recycle();

                    // 通过回调返回结果
                    if (localCallback != null) {
                        localCallback.onColorsExtracted(colors);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        LogHelper.logDebug("TAG", "getAreaPix: ");
    }

    /**
     * Equal edges pass, so zero-width or zero-height pieces are kept; drawing them paints nothing.
     */
    public final boolean isValidRect(Rect rect) {
        return rect.left <= rect.right && rect.top <= rect.bottom;
    }

    // 计算两个选择框之外需要填充遮罩的区域
    public final void computeSplitRects(Rect topRect, Rect bottomRect, List<Rect> splitRects) {
        // Requires topRect to have the smaller or equal top, which onDraw arranges. Adds the four
        // bands outside the bounding box of both boxes, plus up to three pieces inside it that
        // neither box covers, laid out according to which box lies further left and whether the
        // two overlap vertically.
        int boundingLeft = topRect.left;
        int boundingRight;
        int boundingTop;
        int boundingBottom;

        // Worked case with a top box at (100,100,340,340) and a bottom box at (400,200,640,440):
        // they overlap in Y, so the pieces are the strip under the top box (100,340,340,440), the
        // gap between the boxes (340,100,400,440) and the corner above the bottom box
        // (400,100,640,200), inside a bounding box spanning x 100..640 and y 100..440.
        if (topRect.left < bottomRect.left) {
            // topRect 更靠左
            boundingRight = bottomRect.right;
            boundingTop = topRect.top;
            boundingBottom = bottomRect.bottom;
            Rect leftRect, rightRect, cornerRect;
            if (topRect.bottom > bottomRect.top) { // 存在Y轴的重叠
                leftRect = new Rect(topRect.left, topRect.bottom, topRect.right, bottomRect.bottom);
                rightRect = new Rect(topRect.right, topRect.top, bottomRect.left, bottomRect.bottom);
                cornerRect = new Rect(bottomRect.left, boundingTop, boundingRight, bottomRect.top);
            } else {
                leftRect = new Rect(topRect.left, topRect.bottom, boundingRight, bottomRect.top);
                rightRect = new Rect(topRect.right, topRect.top, boundingRight, topRect.bottom);
                cornerRect = new Rect(topRect.left, bottomRect.top, bottomRect.left, boundingBottom);
            }
            if (isValidRect(leftRect)) {
                splitRects.add(leftRect);
            }
            if (isValidRect(rightRect)) {
                splitRects.add(rightRect);
            }
            if (isValidRect(cornerRect)) {
                splitRects.add(cornerRect);
            }
        } else if (topRect.left > bottomRect.left) {
            // bottomRect 更靠左
            boundingRight = topRect.right;
            // Mirror case with the bottom box on the left; since every box is 80dp wide, the top
            // box's right edge is the bounding right.
            boundingTop = topRect.top;
            boundingBottom = bottomRect.bottom;
            Rect leftRect, rightRect, cornerRect;
            if (topRect.bottom > bottomRect.top) { // 存在Y轴的重叠
                leftRect = new Rect(bottomRect.left, boundingTop, bottomRect.right, bottomRect.top);
                rightRect = new Rect(bottomRect.right, boundingTop, topRect.left, bottomRect.bottom);
                cornerRect = new Rect(topRect.left, topRect.bottom, boundingRight, bottomRect.bottom);
            } else {
                leftRect = new Rect(bottomRect.left, topRect.bottom, boundingRight, bottomRect.top);
                rightRect = new Rect(bottomRect.left, boundingTop, topRect.left, topRect.bottom);
                cornerRect = new Rect(bottomRect.right, bottomRect.top, boundingRight, boundingBottom);
            }
            if (isValidRect(leftRect)) {
                splitRects.add(leftRect);
            }
            if (isValidRect(rightRect)) {
                splitRects.add(rightRect);
            }
            if (isValidRect(cornerRect)) {
                splitRects.add(cornerRect);
            }
            // The bottom box is leftmost here, so the outer left band ends at its left edge.
            boundingLeft = bottomRect.left;
        } else {
            // X坐标相同
            boundingRight = topRect.right;
            // Same left edge: only the vertical gap between the boxes is added, and isValidRect
            // drops it when the boxes overlap.
            boundingTop = topRect.top;
            boundingBottom = bottomRect.bottom;
            Rect middleRect = new Rect(topRect.left, topRect.bottom, topRect.right, bottomRect.top);
            if (isValidRect(middleRect)) {
                splitRects.add(middleRect);
            }
        }

        Rect boundingRectTop = new Rect(0, 0, viewWidth, boundingTop);
        Rect boundingRectBottom = new Rect(0, boundingBottom, viewWidth, viewHeight);
        Rect boundingRectLeft = new Rect(0, boundingTop, boundingLeft, boundingBottom);
        Rect boundingRectRight = new Rect(boundingRight, boundingTop, viewWidth, boundingBottom);
        splitRects.add(boundingRectTop);
        splitRects.add(boundingRectBottom);
        splitRects.add(boundingRectLeft);
        splitRects.add(boundingRectRight);
    }

    /**
     * The 2dp white stroke paint also draws the bitmap, and fillPaint carries the mask color; both
     * colors come from skin resources.
     */
    public final void init(Context context) {
        this.context = context;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(SkinCompatResources.getColor(context, R.color.color_operation_bg));

        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Used as the destination: with a null source rectangle, the whole bitmap is stretched
            // to the view size regardless of its aspect ratio.
            Rect sourceRect = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(bitmap, null, sourceRect, borderPaint);
            for (Rect rect : selectionRects) {
                LogHelper.logDebug("dialdev", "onDraw: " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom);
                // 绘制矩形边框
                canvas.drawRect(rect, borderPaint);
            }
            if (selectionRects.size() == 1) {
                Rect rect = selectionRects.get(0);
                Rect boundingRectTop = new Rect(0, 0, viewWidth, rect.top);
                Rect boundingRectBottom = new Rect(0, rect.bottom, viewWidth, viewHeight);
                Rect boundingRectLeft = new Rect(0, rect.top, rect.left, rect.bottom);
                Rect boundingRectRight = new Rect(rect.right, rect.top, viewWidth, rect.bottom);
                canvas.drawRect(boundingRectTop, fillPaint);
                canvas.drawRect(boundingRectBottom, fillPaint);
                canvas.drawRect(boundingRectLeft, fillPaint);
                canvas.drawRect(boundingRectRight, fillPaint);
            } else if (selectionRects.size() == 2) {// 多个边框时
                List<Rect> rects = new ArrayList<>();
                // 计算两个矩形的边界
                Rect rect1 = selectionRects.get(0);
                Rect rect2 = selectionRects.get(1);
                // Passes the higher box first, as computeSplitRects requires; on equal tops, the
                // second list entry is treated as the top one.
                if (rect1.top >= rect2.top) {
                    computeSplitRects(rect2, rect1, rects);
                } else {
                    computeSplitRects(rect1, rect2, rects);
                }

                // 绘制填充矩形
                for (Rect rect : rects) {
                    canvas.drawRect(rect, fillPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        LogHelper.logDebug("dialdev", "onMeasure: " + viewWidth + " " + viewHeight);
        // 初始化位于中心的选择框
        Rect rect = new Rect(viewWidth / 2 - DensityUtils.dpToPx(context, 40),
                viewHeight / 2 - DensityUtils.dpToPx(context, 40),
                viewWidth / 2 + DensityUtils.dpToPx(context, 40),
                viewHeight / 2 + DensityUtils.dpToPx(context, 40));
        // Every measure pass replaces the selection with one 80dp box centered in the view,
        // discarding any second box or dragged position; at density 3 in a 1080px square, this box
        // is (420,420,660,660).
        selectionRects.clear();
        selectionRects.add(rect);

    }

    /**
     * Always returns true, so the view keeps the gesture even when the press misses every box.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downY = event.getY();
                float downX = event.getX();
                // 检测点击是否在某个矩形内
                for (Rect rect : selectionRects) {
                    // The strict comparisons exclude the edges, and the first box in list order
                    // that contains the point wins.
                    if ((rect.left < downX) && (rect.right > downX) && (rect.top < downY) && (rect.bottom > downY)) {
                        dragging = true;
                        selectedRect = rect;
                        // 移动矩形到列表第一个位置，拖动时总是更新第一个矩形
                        selectionRects.remove(selectedRect);
                        selectionRects.add(0, selectedRect);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float moveY = event.getY();
                    float moveX = event.getX();
                    // Keeps the finger at least 40dp from each edge so that the 80dp box centered
                    // on it stays inside the view.
                    if (moveY < DensityUtils.dpToPx(context, 40)) {
                        moveY = DensityUtils.dpToPx(context, 40);
                    }
                    if (moveX < DensityUtils.dpToPx(context, 40)) {
                        moveX = DensityUtils.dpToPx(context, 40);
                    }
                    if (moveY > viewHeight - DensityUtils.dpToPx(context, 40)) {
                        moveY = viewHeight - DensityUtils.dpToPx(context, 40);
                    }
                    if (moveX > viewWidth - DensityUtils.dpToPx(context, 40)) {
                        moveX = viewWidth - DensityUtils.dpToPx(context, 40);
                    }

                    // With two boxes, a move that would overlap the other box is swallowed without
                    // a redraw, leaving the dragged box where it was.
                    if (selectionRects.size() > 1) {
                        Rect rect2 = selectionRects.get(1);
                        // 判断是否和第二个矩形距离太近
                        if (isNearHandle(moveX, moveY, rect2)) {
                            return true;
                        }
                    }
                    // 更新选中矩形的位置
                    Rect rect = new Rect((int) (moveX - DensityUtils.dpToPx(context, 40)),
                            (int) (moveY - DensityUtils.dpToPx(context, 40)),
                            (int) (moveX + DensityUtils.dpToPx(context, 40)),
                            (int) (moveY + DensityUtils.dpToPx(context, 40)));
                    selectionRects.remove(0);
                    selectionRects.add(0, rect);
                    invalidate(); // 强制View重绘
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false; // 停止拖动
                break;
        }
        return true;
    }

    /**
     * Stores the reference and redraws; extractColors later recycles this same bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public DiyImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiyImageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
