package com.dorlebex.hitfitpro.common.cropimage.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * Crop view of the DIY watch-face editor. The editor keeps its session while the user leaves and
 * comes back, so the view remembers where the image was moved and zoomed (per image file) and
 * restoreFromCache() puts it back there.
 */
public class ImageCropNewView extends ImageCropBaseView {

    /**
     * Image matrix values by image file path, kept for the life of the app process.
     */
    public static final HashMap<String, float[]> CACHE = new HashMap<>();

    public boolean pendingRestore;

    public ImageCropNewView(Context context) {
        super(context);
    }

    public ImageCropNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMatrixChanged() {
        if (imageFilePath != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            CACHE.put(imageFilePath, values);
        }
    }

    /**
     * Moves the image back to where it was last left, once the image and frame are in place;
     * nothing happens for an image without a saved position.
     */
    public void restoreFromCache() {
        pendingRestore = true;
        if (matrixReady) {
            applyCache();
        }
    }

    @Override
    public void onMatrixInitialized() {
        if (pendingRestore) {
            applyCache();
        }
    }

    public final void applyCache() {
        float[] values = imageFilePath == null ? null : CACHE.get(imageFilePath);
        if (values == null || bitmap == null) {
            return;
        }
        pendingRestore = false;
        matrix.setValues(values);
        keepCovering();
        invalidate();
    }
}
