/*
 * Carries the result of CoordinateTransformer.transform; both fields are final, so a point never
 * changes after it is constructed.
 */
package dd;

/** A latitude/longitude pair in degrees. */
public class LatLngPoint {

    public final double latitude;
    public final double longitude;

    public LatLngPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
