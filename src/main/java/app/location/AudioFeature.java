package app.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Fallback step source of the GPS workout for phones whose step counter cannot be used: counts
 * step-detector events in SensorTracker.counter and reports the running total.
 */
public class AudioFeature extends SensorTracker {

    public AudioFeature(Context context, SensorCallback callback) {
        super(context, callback);
    }

    /** Starts listening; false when the phone has no step detector. */
    public boolean isSensorAvailable() {
        return start();
    }

    @Override
    public void onRegistered() {
        ready = false;
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor != null) {
            ready = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            counter++;
            if (callback != null) {
                callback.onReading(counter);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        ready = false;
    }
}
