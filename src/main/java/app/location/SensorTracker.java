/*
 * Base class for sensor listeners that take a SensorManager from SensorStateHolder. start
 * unregisters any earlier manager, fetches the current one, then calls the subclass's
 * onRegistered. It returns ready, which only subclass code can change.
 */
package app.location;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class SensorTracker implements SensorEventListener {

	public boolean ready = false;
	public Context context;
	public SensorManager sensorManager;
	public SensorCallback callback;

	public static int counter = 0;

	public interface SensorCallback {
		void onReading(int reading);
	}

	public SensorTracker(Context c, SensorCallback callback) {
		this.context = c;
		this.callback = callback;
	}

	public boolean start() {

		// Unregistering first means a repeated start does not leave this listener attached to the
		// old manager.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		sensorManager = SensorStateHolder.getInstance().getSensorManager(context);

		onRegistered();

		return ready;
	}

	public abstract void onRegistered();
}
