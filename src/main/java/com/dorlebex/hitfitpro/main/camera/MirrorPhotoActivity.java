/*
 * Runs a full-screen camera screen that previews the back or front lens in a TextureView, saves
 * one JPEG when the capture button is pressed, and then shows that photo with buttons to retake it
 * or accept it. The target path comes from the "output" intent extra or, failing that, from a new
 * file under the app's cache directory. The path is fixed for the life of the screen, so each
 * retake overwrites the same file. bindCamera rebuilds the preview and capture use cases from the
 * current lensFacing and runs again on creation, on window focus and on each lens switch.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import app.util2.DensityUtils;
import app.util2.DateTimeUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * 镜面使用的自拍
 */
public class MirrorPhotoActivity extends BaseActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;

    public ImageView backButton;
    public ImageView switchCameraButton;
    public ImageView captureButton;
    public ImageView showImage, choiceImage, rebackImage;
    public View bottomLayout;
    public TextureView viewFinder;
    /**
     * Maps the EXIF Orientation tag to a clockwise angle: 6 gives 90, 3 gives 180, 8 gives 270. A
     * missing tag defaults to 1 and gives 0, as does any other value. Any exception while reading
     * the file is printed and also yields 0, so the caller cannot tell an unreadable file from an
     * upright one.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifReader = new ExifInterface(path);
            int orientation = exifReader.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 6:
                    degree = 90;
                    break;

                case 3:
                    degree = 180;
                    break;

                case 8:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Set once in onCreate and passed as the file for every takePicture call, so a retake replaces
     * the earlier photo at the same path.
     */
    public String outputPath;

    /**
     * Starts as BACK in onCreate and is flipped by switchCamera. bindCamera reads it when it
     * builds both the preview and the capture configs, so the two always use the same lens.
     */
    public CameraX.LensFacing lensFacing;

    /**
     * Rotates about the bitmap's centre with filtering and returns a new bitmap. The input bitmap
     * is recycled here, so callers must use only the returned one afterwards.
     */
    public static Bitmap rota(final float angle, Bitmap bitmap) {
        //Matrix
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        //重新绘制Bitmap
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotaBitmap;
    }
    public boolean capturing = true;

    /**
     * Reverses the visibility changes made in showSavedImage: it hides the review bar and photo
     * and shows the capture, back and switch controls again. The camera binding is left as it was.
     */
    private void showCameraPreview(View v) {
        bottomLayout.setVisibility(View.GONE);
        captureButton.setVisibility(View.VISIBLE);
        showImage.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * The result Intent carries no extras, so a caller learns the photo location only from the
     * path it supplied.
     */
    private void finishWithResult(View v) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_mirror_setting3);

        backButton = findViewById(R.id.iv_back);
        viewFinder = findViewById(R.id.view_finder);
        switchCameraButton = findViewById(R.id.switch_camera);
        captureButton = findViewById(R.id.btn_capture);
        showImage = findViewById(R.id.iv_show);
        bottomLayout = findViewById(R.id.layout_bottom);
        choiceImage = findViewById(R.id.iv_choice);
        rebackImage = findViewById(R.id.iv_reback);

        backButton.setOnClickListener(this);
        backButton.setColorFilter(Color.parseColor("#FFFFFF"));

        switchCameraButton.setColorFilter(Color.parseColor("#FFFFFF"));
        captureButton.setColorFilter(Color.parseColor("#FFFFFF"));
        captureButton.setOnClickListener(this);

        switchCameraButton.setOnClickListener(this);

        lensFacing = CameraX.LensFacing.BACK;
        // Besides starting the preview, this call replaces the capture button's listener set just
        // above with one tied to the ImageCapture that bindCamera builds.
        bindCamera();

        // 判断是否指定了路径
        Intent getIntent = getIntent();
        // A blank or absent extra falls back to a generated cache path; if that also comes back
        // blank because the directory could not be made, the screen is finished.
        outputPath = getIntent.getStringExtra("output");
        if (FormatUtils.isBlank(outputPath)) {
            outputPath = createOutputPath();
        }

        if (FormatUtils.isBlank(outputPath)) {
            finish();
        }

        captureButton.setBackground(
                DrawableUtils.createRoundDrawable(
                        0,
                        DensityUtils.dpToPx(this, 30.0F),
                        0,
                        0,
                        SkinCompatResources.getColor(this, R.color.color_white)
                )
        );

        // Retake only restores the preview layout; accept ends the screen with RESULT_OK.
        rebackImage.setOnClickListener(this::showCameraPreview);
        choiceImage.setOnClickListener(this::finishWithResult);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebinding on each focus gain rebuilds the use cases, for example after returning from
        // another window.
        if (hasFocus) {
            bindCamera();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and lens-switch buttons arrive here; capture clicks go to the listener
        // installed by bindCamera.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
        }
    }

    /**
     * Each call toggles between BACK and FRONT and rebinds, so two presses return to the starting
     * lens.
     */
    public final void switchCamera() {
        if (lensFacing == CameraX.LensFacing.BACK) {
            lensFacing = CameraX.LensFacing.FRONT;
            bindCamera();
        } else {
            lensFacing = CameraX.LensFacing.BACK;
            bindCamera();
        }
    }

    /**
     * Builds "<cacheDir>/<app_name>/<current epoch millis>.jpg", creating the folder if needed. It
     * returns an empty string if the folder cannot be created. Two calls in the same millisecond
     * would produce the same name.
     */
    public final String createOutputPath() {
        // 创建path
        String appName = getResources().getString(skin.support.R.string.app_name);
        File saveFile = new File(getCacheDir(), appName);
        if (!saveFile.exists()) {
            if (!saveFile.mkdirs()) {
                return "";
            }
        }
        String fileName = String.format("%d.jpg", System.currentTimeMillis());
        String outputPath = saveFile.getPath() + File.separator + fileName;
        File file = new File(outputPath);
        return file.getAbsolutePath();
    }

    public final void showSavedImage(File file) {
        Log.d(TAG, "run: onImageSaved***2 ");
        // The UI work is posted through handler and skipped when activityRun is false, so a photo
        // saved after the screen has stopped running does not touch its views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(activityRun) {
                    // 隐藏进度条
                    dismissLoadDialog();
                    Log.d(TAG, "run: onImageSaved***3 ");
                    bottomLayout.setVisibility(View.VISIBLE);
                    captureButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    switchCameraButton.setVisibility(View.GONE);
                    if (file.exists()) {
                        // Both Glide caches are bypassed because the path never changes between
                        // retakes; a cached load would show the earlier photo instead of the new
                        // file.
                        Glide
                                .with(MirrorPhotoActivity.this)
                                .load(file.getAbsolutePath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(showImage);
                        Log.d(TAG, "run: onImageSaved***4 ");
                        showImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public final void bindCamera() {


        try {
            // Unbinding everything first lets this method run again with a different lens without
            // stacking use cases on the lifecycle.
            CameraX.unbindAll();
            // Viewfinder use case
            int width = viewFinder.getWidth();
            int height = viewFinder.getHeight();
            Rational aspectRatio = new Rational(width, height);
            Size screen = new Size(width, height);

            PreviewConfig config = new PreviewConfig.Builder()
                    .setLensFacing(lensFacing)
                    .setTargetResolution(screen)
                    .build();

            Preview preview = new Preview(config);
            // When the preview view is going to be on screen update the data we display
            preview.setOnPreviewOutputUpdateListener(
                    new Preview.OnPreviewOutputUpdateListener() {
                        @Override
                        public void onUpdated(Preview.PreviewOutput output) {
                            // To update the SurfaceTexture, we have to remove it and re-add it
                            ViewGroup parent = (ViewGroup) viewFinder.getParent();
                            // Detaching and re-adding the TextureView makes it take the new
                            // SurfaceTexture. Index 0 keeps it as the first child, drawn beneath
                            // the buttons.
                            parent.removeView(viewFinder);
                            parent.addView(viewFinder, 0);

                            viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                            // The transform is reapplied after each new texture so the preview
                            // keeps the view's rotation.
                            applyPreviewRotation();
                        }
                    }
            );

            // Capture process
            ImageCaptureConfig captureConfig = new ImageCaptureConfig.Builder()
                    .setLensFacing(lensFacing)
                    // We don't set a resolution for image capture; instead, we
                    // select a capture mode which will infer the appropriate
                    // resolution based on aspect ration and requested mode
                    .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    .setTargetRotation(Surface.ROTATION_0)
                    .build();
            // The capture uses the same lens as the preview and a fixed ROTATION_0 target
            // rotation, with minimum-latency mode instead of an explicit resolution.
            final ImageCapture imageCapture = new ImageCapture(captureConfig);

            // Setup image capture listener which is triggered after photo has
            // been taken
            findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A press does anything only when DateTimeUtils.isIntervalElapsed(1000L)
                    // returns true; otherwise no loading dialog is shown and no capture starts.
                    if (DateTimeUtils.isIntervalElapsed(1000L)) {
                        capturing = false;
                        Log.d(TAG, "run: onImageSaved*** ");
                        showLoadingDialog();
                        // The main-thread executor means both callbacks below run on the UI
                        // thread, so they can dismiss the dialog and show toasts directly.
                        imageCapture.takePicture(new File(outputPath), ContextCompat.getMainExecutor(MirrorPhotoActivity.this), new ImageCapture.OnImageSavedListener() {
                            @Override
                            public void onError(@NotNull ImageCapture.ImageCaptureError error, @NotNull String message, @Nullable Throwable exc) {
                                // On failure the preview layout stays as it is, so the user can
                                // press capture again.
                                String msg = "Photo capture failed: " + message;
                                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                                dismissLoadDialog();
                                if(exc != null) {
                                    exc.printStackTrace();
                                }
                            }

                            @Override
                            public void onImageSaved(@NotNull File photoFile) {
                                // The dialog is dismissed here and again inside showSavedImage's
                                // posted task, which then switches to the review layout.
                                dismissLoadDialog();
                                Log.d(TAG, "run: onImageSaved*** 1");
                                showSavedImage(photoFile);
                                Toast.makeText(MirrorPhotoActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            });
            // Both use cases follow this activity's lifecycle. Any exception from the setup above
            // is caught and printed, leaving the camera unbound.
            CameraX.bindToLifecycle(this, imageCapture, preview);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 按视图的旋转角度以中心点旋转预览画面
     */
    public final void applyPreviewRotation() {
        // The rotation is applied around the view's measured centre; for example, a 1080x1920 view
        // turns about (540, 960).
        Matrix matrix = new Matrix();
        float w = viewFinder.getMeasuredWidth();
        float h = viewFinder.getMeasuredHeight();
        float cX = w / 2f;
        float cY = h / 2f;
        int rotationDgr;
        int rotation = (int) viewFinder.getRotation();
        // The view rotation is truncated to an int and matched against the four Surface rotation
        // constants. A match is turned into 0, 90, 180 or 270 degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDgr = 0;
                break;
            case Surface.ROTATION_90:
                rotationDgr = 90;
                break;
            case Surface.ROTATION_180:
                rotationDgr = 180;
                break;
            case Surface.ROTATION_270:
                rotationDgr = 270;
                break;
            // Any other value returns early, so the current transform is left untouched.
            default:
                return;
        }
        matrix.postRotate((float) rotationDgr, cX, cY);
        viewFinder.setTransform(matrix);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
