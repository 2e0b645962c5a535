/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/** Takes a JPEG with the bound camera and writes it to a file. */
public class ImageCapture extends UseCase {

    public enum CaptureMode {
        MAX_QUALITY,
        MIN_LATENCY
    }

    public enum ImageCaptureError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError imageCaptureError, String message, Throwable cause);
    }

    private final ImageCaptureConfig config;
    private Camera camera;
    private Camera.CameraInfo info;

    public ImageCapture(ImageCaptureConfig config) {
        super(config.getLensFacing());
        this.config = config;
    }

    @Override
    void onCameraOpened(Camera camera, Camera.CameraInfo info) {
        this.camera = camera;
        this.info = info;
    }

    @Override
    void onCameraClosed() {
        camera = null;
    }

    public void takePicture(File saveLocation, Executor executor, OnImageSavedListener listener) {
        Camera cam = camera;
        if (cam == null) {
            executor.execute(() -> listener.onError(ImageCaptureError.UNKNOWN_ERROR, "Not bound to a valid Camera", null));
            return;
        }
        try {
            Camera.Parameters parameters = cam.getParameters();
            parameters.setRotation(jpegRotation());
            parameters.setJpegQuality(config.getCaptureMode() == CaptureMode.MAX_QUALITY ? 100 : 85);
            cam.setParameters(parameters);
            cam.takePicture(null, null, (data, c) -> {
                try (FileOutputStream out = new FileOutputStream(saveLocation)) {
                    out.write(data);
                    executor.execute(() -> listener.onImageSaved(saveLocation));
                } catch (IOException e) {
                    executor.execute(() -> listener.onError(ImageCaptureError.FILE_IO_ERROR, "Failed to write " + saveLocation, e));
                }
                // Taking a picture stops the preview; resume it while the camera is still bound.
                if (camera == c) {
                    try {
                        c.startPreview();
                    } catch (RuntimeException ignored) {
                        // camera released meanwhile
                    }
                }
            });
        } catch (RuntimeException e) {
            executor.execute(() -> listener.onError(ImageCaptureError.UNKNOWN_ERROR, String.valueOf(e.getMessage()), e));
        }
    }

    /** Degrees to turn the sensor image so it is upright for the target rotation. */
    private int jpegRotation() {
        int degrees = config.getTargetRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
