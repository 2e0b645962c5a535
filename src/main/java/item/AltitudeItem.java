package item;

/** Altitude of one point of a workout, in metres. */
public class AltitudeItem {

    public int altitude;

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}
