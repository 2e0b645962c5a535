/*
 * Holds one shared set of sensor state: a static instance, a SensorManager fetched lazily from the
 * first Context passed in, and public fields for a last value, last type, an active flag, a count
 * and an integer history stack.
 */
package app.location;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.Stack;

public class SensorStateHolder {
    public static final SensorStateHolder instance = new SensorStateHolder();

    public SensorManager sensorManager;

    public int lastValue = -1;

    public int lastType = -1;

    public SensorManager getSensorManager(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }


    public static SensorStateHolder getInstance() {
        return instance;
    }

    public boolean active = false;

    public int count = 0;

    public Stack<Integer> history = new Stack<>();



}
