/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.util.Size;

public final class PreviewConfig {

    private final CameraX.LensFacing lensFacing;
    private final Size targetResolution;

    PreviewConfig(CameraX.LensFacing lensFacing, Size targetResolution) {
        this.lensFacing = lensFacing;
        this.targetResolution = targetResolution;
    }

    public CameraX.LensFacing getLensFacing() {
        return lensFacing;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /**
     * Only lens facing and target resolution are kept, whereas the CameraX builder also sets
     * target rotation and aspect ratio.
     */
    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private Size targetResolution;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size targetResolution) {
            this.targetResolution = targetResolution;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(lensFacing, targetResolution);
        }
    }
}
