/*
 * Listens to the light sensor and switches the camera torch through the camera manager. Each
 * change is posted onto a handler, so the camera call runs on the thread that built this object.
 * start registers the listener only when auto torch is enabled in the camera settings, and stop
 * unregisters it.
 */
package scanner.feedback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.journeyapps.barcodescanner.camera.CameraManager;

/** Detects ambient light and switches on the front light when very dark, and off again when sufficiently light. */
public final class AmbientLightManager implements SensorEventListener {

  public Context context;
  public CameraManager cameraManager;
  public CameraSettings cameraSettings;
  public Sensor lightSensor;
  public Handler handler;

  public AmbientLightManager(Context context, CameraManager cameraManager, CameraSettings cameraSettings) {
    this.context = context;
    this.cameraManager = cameraManager;
    this.cameraSettings = cameraSettings;
    // Handler on the constructing thread's looper; postTorch queues applyTorch on it.
    handler = new Handler();
  }

  public void start() {
    if (cameraSettings.isAutoTorchEnabled()) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
      // A device without a light sensor gets no listener, and stop then does nothing.
      if (lightSensor != null) {
        sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  public void stop() {
    if (lightSensor != null) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      sensorManager.unregisterListener(this);
      lightSensor = null;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    float ambientLightLux = sensorEvent.values[0];
    if (cameraManager != null) {
      // Two thresholds give hysteresis: at 45 lux or less the torch goes on, at 450 or more it
      // goes off, and a reading such as 200 leaves it as it was.
      if (ambientLightLux <= 45.0f) {
        postTorch(true);
      } else if (ambientLightLux >= 450.0f) {
        postTorch(false);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // do nothing
  }

  private void applyTorch(final boolean onOff) {
    cameraManager.setTorch(onOff);
  }

  public final void postTorch(final boolean onOff) {
    handler.post(() -> applyTorch(onOff));
  }
}
