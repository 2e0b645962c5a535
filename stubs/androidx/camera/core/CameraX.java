/* Stand-in for the old CameraX alpha API (androidx.camera:camera-core 1.0.0-alpha0x: CameraX, Preview/PreviewConfig,
 * ImageCapture/ImageCaptureConfig), which current releases no longer have; implemented over android.hardware.Camera. */
package androidx.camera.core;

import android.hardware.Camera;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Opens the camera of the bound use cases while their lifecycle is started, and releases it when stopped. */
public final class CameraX {

    private static final String TAG = "CameraX";

    public enum LensFacing {
        FRONT,
        BACK
    }

    private static final List<UseCase> bound = new ArrayList<>();
    private static LifecycleOwner owner;
    private static LifecycleEventObserver observer;
    private static Camera camera;

    private CameraX() {
    }

    /**
     * Only bindToLifecycle and unbindAll exist here; CameraX also offers unbind for single use
     * cases and isBound.
     */
    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        if (owner != null && owner != lifecycleOwner) {
            unbindAll();
        }
        close();
        Collections.addAll(bound, useCases);
        if (owner == null) {
            owner = lifecycleOwner;
            observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    open();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    close();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindAll();
                }
            };
            // Catches up with the current state, so an already started owner opens the camera here.
            lifecycleOwner.getLifecycle().addObserver(observer);
        } else if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            open();
        }
    }

    public static void unbindAll() {
        close();
        bound.clear();
        if (owner != null) {
            owner.getLifecycle().removeObserver(observer);
            owner = null;
            observer = null;
        }
    }

    private static void open() {
        if (camera != null || bound.isEmpty()) {
            return;
        }
        // Every bound use case shares the one camera chosen by the first use case's lens facing,
        // unlike CameraX, which opens a camera for each lens facing the bound use cases ask for.
        int wanted = bound.get(0).getLensFacing() == LensFacing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != wanted) {
                continue;
            }
            try {
                camera = Camera.open(id);
                for (UseCase useCase : bound) {
                    useCase.onCameraOpened(camera, info);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot open camera " + id, e);
                close();
            }
            return;
        }
        Log.e(TAG, "No camera facing " + bound.get(0).getLensFacing());
    }

    private static void close() {
        if (camera == null) {
            return;
        }
        for (UseCase useCase : bound) {
            useCase.onCameraClosed();
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        camera.release();
        camera = null;
    }
}
