package livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Result of a heart-rate measurement started from the phone (bpm; negative = none yet).
 * The watch side writes through getWriter() from any thread; screens observe getHeartRateData().
 */
public class IntSettingWriter {

    private static volatile IntSettingWriter instance;

    public final MutableLiveData<Integer> data = new MutableLiveData<>();
    public final Writer writer = new Writer();

    public static IntSettingWriter getInstance() {
        if (instance == null) {
            synchronized (IntSettingWriter.class) {
                if (instance == null) {
                    instance = new IntSettingWriter();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<Integer> getHeartRateData() {
        return data;
    }

    public Writer getWriter() {
        return writer;
    }

    /** Posts a value received from the watch to the observers on the main thread. */
    public final class Writer {
        public void set(Integer value) {
            data.postValue(value);
        }
    }
}
