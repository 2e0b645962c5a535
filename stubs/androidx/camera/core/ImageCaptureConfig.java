/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.view.Surface;

public final class ImageCaptureConfig {

    private final CameraX.LensFacing lensFacing;
    private final ImageCapture.CaptureMode captureMode;
    private final int targetRotation;

    ImageCaptureConfig(CameraX.LensFacing lensFacing, ImageCapture.CaptureMode captureMode, int targetRotation) {
        this.lensFacing = lensFacing;
        this.captureMode = captureMode;
        this.targetRotation = targetRotation;
    }

    public CameraX.LensFacing getLensFacing() {
        return lensFacing;
    }

    public ImageCapture.CaptureMode getCaptureMode() {
        return captureMode;
    }

    /** One of Surface.ROTATION_0/90/180/270. */
    public int getTargetRotation() {
        return targetRotation;
    }

    /**
     * Only lens facing, capture mode and target rotation can be set here, whereas the CameraX
     * builder also offers flash mode, target resolution and aspect ratio.
     */
    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;
        private int targetRotation = Surface.ROTATION_0;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setTargetRotation(int targetRotation) {
            this.targetRotation = targetRotation;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(lensFacing, captureMode, targetRotation);
        }
    }
}
