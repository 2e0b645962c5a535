package setting;

import androidx.lifecycle.MutableLiveData;

/**
 * Result of a temperature measurement started from the phone, as the watch's text ("-1" = none yet).
 * The watch side writes through getWriter() from any thread; screens observe getMeasureData().
 */
public class StringSettingWriterB {

    private static volatile StringSettingWriterB instance;

    public final MutableLiveData<String> data = new MutableLiveData<>();
    public final Writer writer = new Writer();

    public static StringSettingWriterB getInstance() {
        if (instance == null) {
            synchronized (StringSettingWriterB.class) {
                if (instance == null) {
                    instance = new StringSettingWriterB();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<String> getMeasureData() {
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
