/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;

import java.io.IOException;

/** Streams the camera into a SurfaceTexture handed out through OnPreviewOutputUpdateListener. */
public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;
        private final int rotationDegrees;

        PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize, int rotationDegrees) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
            this.rotationDegrees = rotationDegrees;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    private final PreviewConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput latest;
    private SurfaceTexture surfaceTexture;

    public Preview(PreviewConfig config) {
        super(config.getLensFacing());
        this.config = config;
    }

    /**
     * Only the output listener is offered here, whereas the CameraX Preview also has torch control
     * and zoom, which this stub lacks.
     */
    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
        if (listener != null && latest != null) {
            listener.onUpdated(latest);
        }
    }

    @Override
    void onCameraOpened(Camera camera, Camera.CameraInfo info) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = chooseSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        // The sensor is mounted at info.orientation; turn the stream upright for the natural display orientation.
        int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation % 360) % 360 : info.orientation;
        camera.setDisplayOrientation(rotation);
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        Size textureSize = size != null ? new Size(size.width, size.height) : config.getTargetResolution();
        if (textureSize != null) {
            surfaceTexture.setDefaultBufferSize(textureSize.getWidth(), textureSize.getHeight());
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraX", "Cannot start preview", e);
            return;
        }
        PreviewOutput output = new PreviewOutput(surfaceTexture, textureSize, rotation);
        latest = output;
        mainHandler.post(() -> {
            if (listener != null && latest == output) {
                listener.onUpdated(output);
            }
        });
    }

    @Override
    void onCameraClosed() {
        latest = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /** The supported size whose shape is closest to the target (either orientation), then closest in area. */
    private Camera.Size chooseSize(Camera.Parameters parameters) {
        Size target = config.getTargetResolution();
        Camera.Size best = null;
        if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0 || parameters.getSupportedPreviewSizes() == null) {
            return null;
        }
        double targetRatio = (double) Math.max(target.getWidth(), target.getHeight()) / Math.min(target.getWidth(), target.getHeight());
        long targetArea = (long) target.getWidth() * target.getHeight();
        double bestRatioDiff = Double.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            double ratioDiff = Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - targetRatio);
            long areaDiff = Math.abs((long) size.width * size.height - targetArea);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }
}
