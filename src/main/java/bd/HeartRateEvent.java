package bd;

/**
 * Posted when the GPS reports how many satellites it uses; the count is the signal strength the
 * workout screen shows.
 */
public class HeartRateEvent {

    public int signal;

    public HeartRateEvent(int signal) {
        this.signal = signal;
    }

    public int getSignal() {
        return signal;
    }
}
