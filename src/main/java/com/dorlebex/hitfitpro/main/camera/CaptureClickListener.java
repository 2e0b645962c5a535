/*
 * Handles a capture tap by writing a JPEG into a cache subfolder through the given ImageCapture
 * use case, and passes the same path to ImageSavedCallback. MirrorActivity2's canCapture flag
 * blocks further captures until that callback sets it again.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.view.View;

import androidx.camera.core.ImageCapture;
import androidx.core.content.ContextCompat;

import java.io.File;

import app.util2.DateTimeUtils;

import skin.support.R;

// 拍照按钮监听器
public class CaptureClickListener implements View.OnClickListener {
    public final MirrorActivity2 activity;
    public final ImageCapture capture;

    public CaptureClickListener(MirrorActivity2 activity, ImageCapture capture) {
        this.activity = activity;
        this.capture = capture;
    }

    @Override
    public void onClick(View v) {
        if (MirrorActivity2.getCanCapture(activity)) {
            if (DateTimeUtils.isIntervalYElapsed(1000L)) {
                // Cleared before the picture is taken so that a second tap or an EventBus trigger
                // cannot start an overlapping capture; ImageSavedCallback sets it back on both
                // success and error.
                MirrorActivity2.setCanCapture(activity, false);

                String appName = activity.getResources().getString(R.string.app_name);
                File outputDirectory = new File(activity.getCacheDir(), appName);
                if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
                    return;
                }

                // The file is named by the current milliseconds, e.g. 1234567 ms gives
                // 1234567.jpg, so successive shots get distinct names.
                String name = String.format("%d.jpg", System.currentTimeMillis());
                String path = outputDirectory.getPath() + File.separator + name;
                File file = new File(path);

                capture.takePicture(file, ContextCompat.getMainExecutor(activity), new ImageSavedCallback(this,path));
            }
        }
    }
}
