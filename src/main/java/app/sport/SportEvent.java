package app.sport;

/**
 * A command from the GPS workout screen to the phone-side recorder: 1 start, 2 stop, 3 pause,
 * 4 resume, 5 save.
 */
public class SportEvent {

    public final int type;

    public SportEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
