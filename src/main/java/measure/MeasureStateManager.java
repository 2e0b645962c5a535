package measure;

import androidx.lifecycle.MutableLiveData;

/**
 * Result of a blood-pressure measurement started from the phone, as the watch's text (empty = none yet).
 * The watch side writes through getWriter() from any thread; screens observe getBloodPressureData().
 */
public class MeasureStateManager {

    private static volatile MeasureStateManager instance;

    public final MutableLiveData<String> data = new MutableLiveData<>();
    public final Writer writer = new Writer();

    public static MeasureStateManager getInstance() {
        if (instance == null) {
            synchronized (MeasureStateManager.class) {
                if (instance == null) {
                    instance = new MeasureStateManager();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<String> getBloodPressureData() {
        return data;
    }

    public Writer getWriter() {
        return writer;
    }

    /** Posts a value received from the watch to the observers on the main thread. */
    public final class Writer {
        public void set(String value) {
            data.postValue(value);
        }
    }
}
