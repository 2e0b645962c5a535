package bd;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Posted for each recorded GPS fix: the newest (map-corrected) position, the recorder status and
 * the whole corrected route so far.
 */
public class GpsPointEvent {

    public LatLng lastLatLng;
    public int type;
    public List<LatLng> points;

    public GpsPointEvent(LatLng lastLatLng) {
        this.lastLatLng = lastLatLng;
    }

    public LatLng getLastLatLng() {
        return lastLatLng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }
}
