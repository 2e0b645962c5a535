/*
 * Runs a full-screen CameraX preview with still capture, lets the user switch between the back and
 * front lenses, and inserts each saved photo into the system gallery. bindCamera rebuilds both use
 * cases for the current lensFacing and attaches a fresh CaptureClickListener to the capture
 * button. That listener and ImageSavedCallback use the static helpers to reach the shared
 * canCapture flag, the capture flash and the gallery insert. An EventBus IntHolder message can
 * also trigger a capture or close the screen, and leaving through the back controls clears the
 * account's camera mode.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Rational;
import android.util.Size;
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

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.holder2.IntHolder;
import app.log.LogHelper;
import account.AccountManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class MirrorActivity2 extends BaseActivity implements View.OnClickListener{
    public TextureView previewView;
    public ImageView backButton;
    public ImageView captureButton;
    public ImageView switchCameraButton;
    public CameraX.LensFacing lensFacing;
    public Activity activity;
    public Context context;
    public TextView titleText;
    /**
     * True while no capture is in flight; CaptureClickListener clears it and ImageSavedCallback
     * restores it.
     */
    public boolean canCapture = true;
    public View captureOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        setContentView(R.layout.activity_mirror_setting2);

        backButton = findViewById(R.id.iv_back);
        previewView = findViewById(R.id.view_finder);
        titleText = findViewById(R.id.tv_title);
        switchCameraButton = findViewById(R.id.switch_camera);
        captureButton = findViewById(R.id.btn_capture);
        captureOverlay = findViewById(R.id.view_take);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(Color.WHITE);
        // bindCamera replaces this listener with a CaptureClickListener, so once binding gets that
        // far, onClick never receives the capture button.
        captureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        lensFacing = CameraX.LensFacing.BACK;
        bindCamera();


        captureButton.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dpToPx(this, 30.0F),  0, 0, SkinCompatResources.getColor(this, R.color.color_white)));
        titleText.setText(getString(R.string.user_device_camera));
        titleText.setTextColor(Color.WHITE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebinding on focus gain reads previewView's size again once the window is shown; the
        // unbindAll at the start of bindCamera keeps repeated calls from stacking use cases.
        if (hasFocus) {
            bindCamera();
        }
    }
    @Override
    public void onBackPressed() {
        // Clears the camera mode that CameraTipActivity set before opening this screen, as the
        // back icon in onClick also does.
        AccountManager.getInstance().getDeviceSettings().setCameraMode(false);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                AccountManager.getInstance().getDeviceSettings().setCameraMode(false);
                break;
            case R.id.switch_camera:
                toggleCamera();
                break;
        }

    }

    /**
     * EventBus delivers IntHolder messages on the main thread. A value of 1 clicks the capture
     * button, which runs CaptureClickListener with its canCapture and timing checks. A value of 0
     * closes the screen, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IntHolder intHolder) {
        if (intHolder.getValue() == 1){
            if(captureButton != null){
                captureButton.performClick();
            }
        }else if (intHolder.getValue() == 0){
            finish();
        }
    }

    public final void toggleCamera() {
        if (lensFacing == CameraX.LensFacing.BACK) {
            lensFacing = CameraX.LensFacing.FRONT;
            bindCamera(); // 重新绑定 CameraX（切换摄像头）
        } else {
            lensFacing = CameraX.LensFacing.BACK;
            bindCamera(); // 重新绑定 CameraX（切换摄像头）
        }
    }
    public final void bindCamera() {
        try {
            // Drops the use cases bound earlier so the new lens and a fresh ImageCapture replace
            // them instead of being added alongside.
            CameraX.unbindAll();

            int previewWidth = previewView.getWidth();
            int previewHeight = previewView.getHeight();
            Rational aspectRatio = new Rational(previewWidth, previewHeight);
            // The requested preview resolution matches the view's current pixel size, e.g. a
            // 1080x1920 view asks for 1080x1920.
            Size screenSize = new Size(previewWidth, previewHeight);

            PreviewConfig previewConfig = new PreviewConfig.Builder()
                    .setLensFacing(lensFacing)
                    .setTargetResolution(screenSize)
                    .build();

            Preview preview = new Preview(previewConfig);
            preview.setOnPreviewOutputUpdateListener(new Preview.OnPreviewOutputUpdateListener() {
                @Override
                public void onUpdated(Preview.PreviewOutput output) {
                    // Re-adding the TextureView at index 0 keeps it drawn behind its sibling
                    // views, such as the buttons and the overlay, while it is given the new
                    // SurfaceTexture.
                    ViewGroup parent = (ViewGroup) previewView.getParent();
                    parent.removeView(previewView);
                    parent.addView(previewView, 0);

                    previewView.setSurfaceTexture(output.getSurfaceTexture());
                    applyTransform(MirrorActivity2.this);
                }
            });

            ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder()
                    .setLensFacing(lensFacing)
                    .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                    .build();

            ImageCapture imageCapture = new ImageCapture(imageCaptureConfig);

            // 绑定拍照按钮
            findViewById(R.id.btn_capture).setOnClickListener(new CaptureClickListener(this,imageCapture));

            CameraX.bindToLifecycle(this, imageCapture, preview); // 绑定预览和拍照用例
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updatePreviewTransform() {
        Matrix matrix = new Matrix();

        // 计算中心点
        float x = previewView.getMeasuredWidth() / 2f;
        float y = previewView.getMeasuredHeight() / 2f;

        // 根据旋转角度修正
        int degrees = 0;
        // getRotation is the view's own rotation in degrees. After the int cast, 0 maps to 0 and
        // 1, 2, 3 map to 90, 180, 270; any other value, e.g. 90, returns without setting a
        // transform.
        switch ((int) previewView.getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                return;
        }

        // 设置变换：绕中心旋转
        matrix.postRotate(degrees, x, y);
        previewView.setTransform(matrix);
    }
    /**
     * Called from RotateSaveTask's worker thread. It writes the bitmap as a quality-100 JPEG over
     * the given file, then inserts that file into the gallery and logs; an IOException is printed
     * and the gallery step is skipped.
     */
    public void saveBitmap(String path,File file, Bitmap bitmap,Context context) {
        String name1 = file.getAbsolutePath();
        File file1 = new File(name1);
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b); // 把数据写入文件
            b.flush();
            b.close();
            scanMediaFile(file1);
            LogHelper.logDebug("Save Bitmap", "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public final void scanMediaFile(File photoFile) {
        try {
            // 使用 MediaStore 插入到相册
            String imagePath = photoFile.getAbsolutePath();
            String imageName = photoFile.getName();
            // insertImage copies the file into MediaStore and returns its content URI as a string;
            // if it returns null, Uri.parse throws and the catch below swallows the exception.
            String storedPath = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, imageName, "");

            // 通知系统相册更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(storedPath));
            sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Maps the EXIF Orientation tag to clockwise degrees: 6 gives 90, 3 gives 180 and 8 gives 270.
     * A missing tag defaults to 1 and, like mirrored values or an unreadable file, gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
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
     * Returns a rotated copy and recycles the source bitmap, so callers must use only the returned
     * one.
     */
    public static Bitmap rota(float rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, (bitmap.getWidth()) / 2, bitmap.getHeight() / 2);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return bitmap1;
    }

    /**
     * Shows the view_take overlay with a success toast and hides the overlay after 250 ms; the
     * hide only runs while activityRun is true.
     */
    public final void showSuccess(){
        captureOverlay.setVisibility(View.VISIBLE);
        Toast.makeText(getBaseContext(), getString(R.string.toast_success), Toast.LENGTH_LONG).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activityRun){
                    getCaptureOverlay(MirrorActivity2.this).setVisibility(View.GONE);
                }
            }
        },250L);
    }
    /**
     * Static bridges that let CaptureClickListener and ImageSavedCallback reach this activity's
     * members; setCanCapture returns the value it stored.
     */
    public static void applyTransform(MirrorActivity2 mainActivity2) {
        mainActivity2.updatePreviewTransform();
    }

    public static boolean getCanCapture(MirrorActivity2 mainActivity2) {
        return mainActivity2.canCapture;
    }

    public static boolean setCanCapture(MirrorActivity2 mainActivity2, boolean canCapture) {
        return mainActivity2.canCapture = canCapture;
    }

    public static void triggerSuccess(MirrorActivity2 mainActivity2) {
        mainActivity2.showSuccess();
    }

    public static void scanMediaFileFor(MirrorActivity2 mainActivity2, File file) {
        mainActivity2.scanMediaFile(file);
    }

    public static View getCaptureOverlay(MirrorActivity2 mainActivity2) {
        return mainActivity2.captureOverlay;
    }
}
