/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.hardware.Camera;

/** A use case bound with CameraX.bindToLifecycle; it is told when the camera opens and closes. */
public abstract class UseCase {

    private final CameraX.LensFacing lensFacing;

    UseCase(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing != null ? lensFacing : CameraX.LensFacing.BACK;
    }

    CameraX.LensFacing getLensFacing() {
        return lensFacing;
    }

    abstract void onCameraOpened(Camera camera, Camera.CameraInfo info);

    abstract void onCameraClosed();
}
