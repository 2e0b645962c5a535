/*
 * Full-screen camera capture for building an AI watch face from a photo. startCamera binds a
 * CameraX preview and an ImageCapture to this activity's lifecycle, feeding the preview into the
 * TextureView and rotating it through updatePreviewRotation. The shutter button saves a JPEG in
 * the cache folder and, once saved, opens DiyAiEditActivity with the file path and closes this
 * screen. toggleLensFacing flips between the back and front cameras by rebinding everything from
 * scratch.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.io.File;

import app.util2.DateTimeUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class DiyAIActivity extends BaseActivity implements View.OnClickListener {


    public TextureView viewFinder;
    public TextView viewBgTop;
    public TextView titleView;
    public ImageView closeButton;
    public ImageView returnButton;
    public ImageView backButton;
    /**
     * Cleared when a capture starts and set again only in onImageSaved, so taps during a capture
     * are ignored.
     */
    public boolean canCapture = true;

    /**
     * Read by both configs each time startCamera runs; set to BACK in onCreate.
     */
    public CameraX.LensFacing lensFacing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_aiactivity);

        closeButton = findViewByIds(R.id.iv_close);
        returnButton = findViewByIds(R.id.iv_return);
        backButton = findViewByIds(R.id.iv_back);
        titleView = findViewByIds(R.id.tv_title);
        viewFinder = findViewByIds(R.id.view_finder);
        viewBgTop = findViewByIds(R.id.view_bg_top);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        lensFacing = CameraX.LensFacing.BACK;
        viewBgTop.setBackgroundColor(SkinCompatResources.getColor(this, R.color.color_black));
        startCamera();
    }


    /**
     * Can be called again at any time: unbinding first lets a lens switch replace the old use
     * cases. Errors from any step are printed and the camera is not retried.
     */
    public final void startCamera() {
        try {

            // 解除绑定之前的所有摄像头
            CameraX.unbindAll();

            // 创建预览尺寸
            int width = viewFinder.getWidth();
            int height = viewFinder.getHeight();
            Rational aspectRatio = new Rational(width, height);
            Size screen = new Size(width, height);

            // 创建预览Config
            PreviewConfig pConfig = new PreviewConfig.Builder().setLensFacing(lensFacing).setTargetResolution(screen).build();

            // 创建预览对象
            Preview preview = new Preview(pConfig);

            // 监听预览数据的更新
            preview.setOnPreviewOutputUpdateListener(new Preview.OnPreviewOutputUpdateListener() {
                @Override
                public void onUpdated(Preview.PreviewOutput output) {
                    // To update the SurfaceTexture, we have to remove it and re-add it
                    ViewGroup parent = (ViewGroup) viewFinder.getParent();
                    parent.removeView(viewFinder);
                    // Index 0 puts the view back at the bottom of the parent's child order, behind
                    // the other controls.
                    parent.addView(viewFinder, 0);
                    viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                    // The rotation transform is applied again for each new preview output.
                    updatePreviewRotation();
                }
            });

            // MIN_LATENCY favours capture speed, and the target rotation is read from the display
            // when startCamera runs, so photos follow the orientation the screen had then.
            ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder()
                    .setLensFacing(lensFacing)
                    .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation()).build();

            final ImageCapture imageCapture = new ImageCapture(imageCaptureConfig);

            findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A capture starts only when canCapture is set and DateTimeUtils' 1000 ms
                    // interval check passes.
                    if (canCapture && DateTimeUtils.isIntervalYElapsed(1000)) {
                        showLoadingDialog();
                        canCapture = false;
                        final String APP_NAME = getResources().getString(skin.support.R.string.app_name);
                        //创建输出的文件
                        File file = new File(getCacheDir(),
                                APP_NAME);
                        //if the parent path is not exists
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                return;
                            }
                        }
                        // Files go in a cache subfolder named after the app and are named by the
                        // current time in milliseconds, so each capture gets a new file.
                        String fileName = String.format("%d.jpg", System.currentTimeMillis());
                        String path = file.getPath() + File.separator + fileName;

                        // The main executor runs these callbacks on the main thread, so they can
                        // touch views and start activities directly.
                        imageCapture.takePicture(new File(path), ContextCompat.getMainExecutor(DiyAIActivity.this),
                                new ImageCapture.OnImageSavedListener() {
                                    @Override
                                    public void onError(@NotNull ImageCapture.ImageCaptureError imageCaptureError, @NotNull String message, @Nullable Throwable cause) {
                                        // The failure message is shown in a long toast and the
                                        // loading dialog closes.
                                        String msg = "Photo capture failed: " + message;
                                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                                        dismissLoadDialog();

                                        if (cause != null) {
                                            cause.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onImageSaved(@NotNull File file) {
                                        canCapture = true;
                                        dismissLoadDialog();
                                        // The edit screen receives the path inside a Bundle stored
                                        // under "data", with the key "filePath"; this activity
                                        // then finishes so going back skips the camera.
                                        Intent intent = new Intent(DiyAIActivity.this, DiyAiEditActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filePath", file.getAbsolutePath());
                                        intent.putExtra("data", bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                }
            });

            // 绑定数据
            CameraX.bindToLifecycle(this, imageCapture, preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换至前置/后置摄像头
     */
    public final void toggleLensFacing() {
        // Each branch restarts the camera so the new lens takes effect.
        if (lensFacing == CameraX.LensFacing.BACK) {
            lensFacing = CameraX.LensFacing.FRONT;
            startCamera();
        } else {
            lensFacing = CameraX.LensFacing.BACK;
            startCamera();
        }

    }

    @Override
    public void onClick(View v) {
        // Back and close both finish; the return icon switches cameras.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_return) {
            toggleLensFacing();
        }


    }

    /**
     * Rotates the preview about its centre. The view's rotation, cast to int, is matched against
     * the Surface.ROTATION_ constants 0 to 3 and mapped to 0, 90, 180 or 270 degrees; for a 1080
     * by 1920 view, a value of 1 rotates 90 degrees around (540, 960). Any other value returns
     * without setting a transform.
     */
    public final void updatePreviewRotation() {
        int rotDegree = 0;
        Matrix matrix = new Matrix();
        final float width = viewFinder.getMeasuredWidth();
        final float height = viewFinder.getMeasuredHeight();
        final float centerX = width / 2f;
        final float centerY = height / 2f;
        int rotationDgr = (int) viewFinder.getRotation();

        switch (rotationDgr) {
            case Surface.ROTATION_0:
                rotDegree = 0;
                break;
            case Surface.ROTATION_90:
                rotDegree = 90;
                break;
            case Surface.ROTATION_180:
                rotDegree = 180;
                break;
            case Surface.ROTATION_270:
                rotDegree = 270;
                break;

            default:
                return;
        }
        matrix.postRotate(rotDegree, centerX, centerY);
        viewFinder.setTransform(matrix);

    }
}
