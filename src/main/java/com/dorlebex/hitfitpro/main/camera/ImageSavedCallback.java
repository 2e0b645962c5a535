/*
 * Receives the ImageCapture result on the main executor chosen in CaptureClickListener and
 * re-enables capturing. On success it shows the capture flash and hands the file to the gallery.
 * Pictures whose EXIF marks them as rotated are first turned upright by RotateSaveTask on a worker
 * thread.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.widget.Toast;

import androidx.camera.core.ImageCapture;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 拍照回调
public class ImageSavedCallback implements ImageCapture.OnImageSavedListener {
    public final CaptureClickListener captureClickListener;
    public final String path;

    public ImageSavedCallback(CaptureClickListener captureClickListener,String path) {
        this.captureClickListener = captureClickListener;
        this.path = path;
    }

    @Override
    public void onError(@NotNull ImageCapture.ImageCaptureError error, @NotNull String message, @Nullable Throwable exc) {
        // 拍照失败后允许再次拍照
        MirrorActivity2.setCanCapture(captureClickListener.activity, true);
        String msg = "Photo capture failed: " + message;
        Toast.makeText(captureClickListener.activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
        if (exc != null) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onImageSaved(@NotNull File file) {
        MirrorActivity2.setCanCapture(captureClickListener.activity, true);
        MirrorActivity2.triggerSuccess(captureClickListener.activity);

        // EXIF orientation 6, 3 or 8 yields 90, 180 or 270; any other tag, or a read failure,
        // yields 0 and the file is inserted unchanged.
        int orientation = MirrorActivity2.readPictureDegree(file.getAbsolutePath());
        // 根据旋转角度来决定是否处理图片的旋转
        if (orientation == 0) {
            // 如果旋转角度为0，无需旋转，直接使用原图保存
            MirrorActivity2.scanMediaFileFor(captureClickListener.activity, file);
        } else {
            // 如果旋转角度大于0，则需要处理旋转
            new Thread(new RotateSaveTask(this,orientation, file)).start();
        }
    }

}
