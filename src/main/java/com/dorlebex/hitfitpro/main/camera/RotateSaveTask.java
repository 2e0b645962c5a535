/*
 * Rotates a saved photo by its EXIF angle on a worker thread and hands the result to
 * MirrorActivity2.saveBitmap, which overwrites the same file and inserts it into the gallery.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

// 旋转并保存图片的任务
public class RotateSaveTask implements Runnable {
    public final File file;
    public final int rotation;
    public final ImageSavedCallback imageSavedCallback;

    public RotateSaveTask(ImageSavedCallback imageSavedCallback, int rotationAngle, File file) {
        this.imageSavedCallback = imageSavedCallback;
        this.rotation = rotationAngle;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            Matrix matrix = new Matrix();
            // createBitmap with a 90 or 270 degree matrix swaps width and height, e.g. a 4000x3000
            // picture becomes 3000x4000.
            matrix.postRotate(rotation);

            // decodeFile returns null for an unreadable file; the exception that follows is caught
            // below, so nothing is saved or inserted.
            Bitmap srcBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            imageSavedCallback.captureClickListener.activity.saveBitmap(imageSavedCallback.path,file.getAbsoluteFile(), rotatedBitmap, imageSavedCallback.captureClickListener.activity);

            rotatedBitmap.recycle(); // 释放内存
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
