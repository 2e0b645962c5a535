package livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Result of a blood-oxygen measurement started from the phone (%; negative = none yet).
 * The watch side writes through getWriter() from any thread; screens observe getBloodOxygenLiveData().
 */
public class IntSettingWriterB {

    private static volatile IntSettingWriterB instance;

    public final MutableLiveData<Integer> data = new MutableLiveData<>();
    public final Writer writer = new Writer();

    public static IntSettingWriterB getInstance() {
        if (instance == null) {
            synchronized (IntSettingWriterB.class) {
                if (instance == null) {
                    instance = new IntSettingWriterB();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<Integer> getBloodOxygenLiveData() {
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
