package app.sync;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Live state of the watch link that screens observe: the data-sync progress (a SyncState, read as
 * SyncEvent) and the watch status code. The status is observed under several names by different
 * screens; they all read the same value.
 */
public class SyncStore {

    /** A value that can be written from any thread and observed on the main thread. */
    public static class Holder<T> {
        public final MutableLiveData<T> data = new MutableLiveData<>();

        /** The last value; a value written off the main thread shows here once delivered. */
        public T get() {
            return data.getValue();
        }

        public void set(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.setValue(value);
            } else {
                data.postValue(value);
            }
        }
    }

    /** Progress of a data sync: state 1 when it has ended, value the progress in percent. */
    public static class SyncEvent {
        public int progress;
        public int state;

        public int getState() {
            return state;
        }

        public int getValue() {
            return progress;
        }

        public int getProgress() {
            return progress;
        }
    }

    /** The sync progress as the controller writes it. */
    public static class SyncState extends SyncEvent {

        public SyncState(int progress, int state) {
            this.progress = progress;
            this.state = state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    private final Holder<SyncEvent> syncState = new Holder<>();
    private final Holder<Integer> watchStatus = new Holder<>();

    public Holder<SyncEvent> syncStateHolder() {
        return syncState;
    }

    public Holder<Integer> watchStatusHolder() {
        return watchStatus;
    }

    public LiveData<SyncEvent> getSyncEventLiveData() {
        return syncState.data;
    }

    public LiveData<Integer> getStatus() {
        return watchStatus.data;
    }

    public LiveData<Integer> getStatusLiveData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getStatusData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getLiveStatus() {
        return watchStatus.data;
    }

    public LiveData<Integer> getLiveData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getConnectState() {
        return watchStatus.data;
    }

    public LiveData<Integer> getConnectStateLiveData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getResultLiveData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getStateData() {
        return watchStatus.data;
    }

    public LiveData<Integer> getStateEvents() {
        return watchStatus.data;
    }
}
