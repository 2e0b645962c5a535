/*
 * Keeps the image placement in one Matrix that maps bitmap pixels to view pixels, with cropRect as
 * the frame in view pixels. setImageFilePath, setCropSize and onSizeChanged clear matrixReady and
 * call layoutCrop, which recomputes the frame and, once a bitmap and a non-zero view size both
 * exist, fits the image to it and calls onMatrixInitialized. Drags and pinches post changes onto
 * the matrix, then keepCovering clamps it, onMatrixChanged notifies subclasses and invalidate
 * redraws. onDraw paints the bitmap through the same matrix, then the dimmed surround, the frame
 * border and the grid.
 */
package com.dorlebex.hitfitpro.common.cropimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a crop frame of the requested aspect ratio (centred, as large as the view
 * allows). The image can be dragged and pinch-zoomed but always covers the frame. Outside the
 * frame the view is dimmed and a 3x3 grid is drawn inside it.
 */
public class ImageCropBaseView extends View {

    public Bitmap bitmap;
    public String imageFilePath;
    /**
     * Bitmap-to-view transform shared by drawing, gestures, keepCovering and subclasses that save
     * or crop from it.
     */
    public Matrix matrix = new Matrix();
    /**
     * Empty (all zero) until layoutCrop runs with a laid-out view.
     */
    public RectF cropRect = new RectF();
    public int cropWidth;
    public int cropHeight;
    /**
     * Measured in crop-result pixels, not view pixels; onDraw scales it by cropRect.width() /
     * cropWidth.
     */
    public float gridLeftRightMargin;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;
    /**
     * -1 means no finger is being tracked for panning.
     */
    public int activePointer = -1;
    /**
     * False means the next layoutCrop refits the image from scratch and drops any pan or zoom.
     */
    public boolean matrixReady;

    public ImageCropBaseView(Context context) {
        this(context, null);
    }

    public ImageCropBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 140 of 255 dims the area outside the frame without hiding it.
        maskPaint.setColor(Color.argb(140, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel wide on any screen.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the point between the fingers still; if the
                // user zooms out too far, keepCovering scales back up.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCovering();
                onMatrixChanged();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Loads the image, scaled down to about twice the view size to keep memory low.
     */
    public void setImageFilePath(String path) {
        imageFilePath = path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Example: a 1080x2340 screen gives target 4680.
        int target = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 2;
        int sample = 1;
        // Doubles the sample while halving once more would still leave a side at or above target.
        // A 12000x9000 file: 6000 >= 4680 gives 2, then 3000 and 2250 are below, so it decodes at
        // 6000x4500; a 4000x3000 file stays at 1.
        while (bounds.outWidth / (sample * 2) >= target || bounds.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // decodeFile returns null when the file can't be decoded, which the bitmap null checks
        // elsewhere cover.
        bitmap = BitmapFactory.decodeFile(path, options);
        // Forces the new image to be fitted instead of inheriting the previous image's transform.
        matrixReady = false;
        layoutCrop();
        invalidate();
    }

    /**
     * The size of the wanted result in pixels; only its aspect ratio shapes the frame.
     */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        matrixReady = false;
        layoutCrop();
        invalidate();
    }

    public void setGridLeftRightMargin(float margin) {
        gridLeftRightMargin = margin;
        invalidate();
    }

    /**
     * Called after every pan or zoom.
     */
    public void onMatrixChanged() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        matrixReady = false;
        layoutCrop();
    }

    public final void layoutCrop() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Height over width, or square when no crop size is set. Example: view 1000x1600, crop
        // 400x800 gives ratio 2, so width 900 would need height 1800 > 1440; height becomes 1440
        // and width 720.
        float ratio = cropWidth > 0 && cropHeight > 0 ? cropHeight / (float) cropWidth : 1f;
        float frameWidth = width * 0.9f;
        float frameHeight = frameWidth * ratio;
        if (frameHeight > height * 0.9f) {
            frameHeight = height * 0.9f;
            frameWidth = frameHeight / ratio;
        }
        float left = (width - frameWidth) / 2f;
        float top = (height - frameHeight) / 2f;
        cropRect.set(left, top, left + frameWidth, top + frameHeight);
        if (bitmap != null && !matrixReady) {
            // The larger scale makes the image cover the frame (centre-crop). Example: a 2000x1000
            // bitmap in a 900x1350 frame gives max(0.45, 1.35) = 1.35, so 2700x1350, centred.
            float scale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                    cropRect.centerY() - bitmap.getHeight() * scale / 2f);
            matrixReady = true;
            // Runs only on a fresh fit, not on every layout pass.
            onMatrixInitialized();
        }
    }

    /**
     * Called when the image has been fitted to a new frame.
     */
    public void onMatrixInitialized() {
    }

    /**
     * Scales up and moves the image so that it covers the whole frame.
     */
    public final void keepCovering() {
        if (bitmap == null) {
            return;
        }
        RectF bounds = imageBounds();
        // Above 1 means the image is narrower or shorter than the frame; scaling about the frame
        // centre fixes the size before the edges are clamped.
        float minScale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        if (minScale > 1f) {
            matrix.postScale(minScale, minScale, cropRect.centerX(), cropRect.centerY());
            bounds = imageBounds();
        }
        float dx = 0;
        float dy = 0;
        // Pulls an edge that has moved inside the frame back onto the frame edge; example: image
        // left 120, frame left 50 gives dx = -70. Once scaled to cover, both edges of one axis
        // can't be inside at once.
        if (bounds.left > cropRect.left) dx = cropRect.left - bounds.left;
        if (bounds.right < cropRect.right) dx = cropRect.right - bounds.right;
        if (bounds.top > cropRect.top) dy = cropRect.top - bounds.top;
        if (bounds.bottom < cropRect.bottom) dy = cropRect.bottom - bounds.bottom;
        matrix.postTranslate(dx, dy);
    }

    public final RectF imageBounds() {
        // Needs a non-null bitmap; each caller checks first.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Fed every event first so isInProgress already reflects this event when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointer) {
                    // When the tracked finger lifts, panning continues with another finger and
                    // lastX/lastY restart from it, so the image doesn't jump by the gap between
                    // fingers.
                    int other = up == 0 ? 1 : 0;
                    activePointer = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointer);
                // Panning is skipped while a pinch runs so the image isn't moved twice by the same
                // fingers.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepCovering();
                    onMatrixChanged();
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            default:
                break;
        }
        // Claims the whole gesture so later moves and pointer events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        Path mask = new Path();
        // Even-odd fill of the view rectangle plus the frame rectangle paints only the area
        // between them.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(cropRect, linePaint);
        // Insets converted from crop pixels to view pixels; Math.max(1, cropWidth) avoids dividing
        // by zero. Example: margin 20, cropWidth 400, frame 900 px gives 45 px.
        float left = cropRect.left + Math.max(0, gridLeftRightMargin * cropRect.width() / Math.max(1, cropWidth));
        float right = cropRect.right - Math.max(0, gridLeftRightMargin * cropRect.width() / Math.max(1, cropWidth));
        // Vertical thirds split the inset span, while horizontal thirds split the full frame
        // height.
        float stepX = (right - left) / 3f;
        float stepY = cropRect.height() / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + stepX * i, cropRect.top, left + stepX * i, cropRect.bottom, linePaint);
            canvas.drawLine(cropRect.left, cropRect.top + stepY * i, cropRect.right, cropRect.top + stepY * i, linePaint);
        }
        // Marks the inset edges only when a margin is set.
        if (gridLeftRightMargin > 0) {
            canvas.drawLine(left, cropRect.top, left, cropRect.bottom, linePaint);
            canvas.drawLine(right, cropRect.top, right, cropRect.bottom, linePaint);
        }
    }
}
