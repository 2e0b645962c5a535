/*
 * Lazily created singleton that registers one listener for the step counter sensor and forwards
 * each reading, cast to int, to every added IntCallback; step detector events only increment
 * detectCount. initSensors must run before registerSensor, since it sets sensorManager and
 * stepSensor.
 */
package app.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.callback.IntCallback;
import app.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class StepSensorManager {
    public static StepSensorManager instance;

    public Sensor stepSensor;

    public SensorManager sensorManager;

    public Sensor stepDetectorSensor;

    /**
     * Counts step detector events whose value is exactly 1.0.
     */
    public int detectCount;

    public List<IntCallback> listeners = new ArrayList<IntCallback>();

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                LogHelper.logDebug("tempcan", "onSensorChanged: "+ event.values[0]);

                // The step counter reports a float total; the cast drops any fraction.
                notifyListeners((int) event.values[0]);
            }

            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                if (event.values[0] == 1.0) {
                    detectCount++;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    public void notifyListeners(int step) {
        for (IntCallback l: listeners) {
            // Null entries in the list are skipped.
            if (l != null) {
                l.onCallBack(step);
            }
        }
    }

    public static StepSensorManager getInstance() {
        if (instance == null) {
            instance = new StepSensorManager();
        }
        return instance;
    }

    public boolean initSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // False means the device has no step counter, and SportRecorder then falls back to another
        // source.
        return stepSensor != null;
    }

    public void unregisterSensor() {


        // The non-short-circuit & evaluates every operand; the listener is removed only when all
        // four references are non-null.
        if ((sensorManager != null)
        & (sensorListener != null & (stepSensor != null) & (stepDetectorSensor != null))) {
            sensorManager.unregisterListener(sensorListener, stepSensor);
        }


    }

    public void addListener(IntCallback listener) {
        listeners.add(listener);
    }

    public void registerSensor() {
        // A delay of 0 is SensorManager.SENSOR_DELAY_FASTEST.
        sensorManager.registerListener(sensorListener, stepSensor,
                0);
    }
}
