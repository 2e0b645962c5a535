package com.dorlebex.hitfitpro.common.cropimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Crop view of the photo crop screen: getCroppedImage() returns what lies inside the frame,
 * scaled to the requested crop size.
 */
public class ImageCropNewView2 extends ImageCropBaseView {

    public ImageCropNewView2(Context context) {
        super(context);
    }

    public ImageCropNewView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropNewView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The part of the image inside the frame at cropWidth x cropHeight pixels, or null when no
     * image or size is set yet.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.width() <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix toResult = new Matrix(matrix);
        toResult.postTranslate(-cropRect.left, -cropRect.top);
        toResult.postScale(cropWidth / cropRect.width(), cropHeight / cropRect.height());
        canvas.drawBitmap(bitmap, toResult, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
