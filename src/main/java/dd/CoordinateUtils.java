package dd;

/**
 * Tells whether a WGS-84 position lies outside the box around mainland China, where maps use the
 * shifted GCJ-02 grid and positions need CoordinateTransformer.
 */
public final class CoordinateUtils {

    private CoordinateUtils() {
    }

    public static boolean isOutOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }
}
