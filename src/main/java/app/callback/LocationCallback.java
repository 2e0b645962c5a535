/*
 * Callback contract that hands one android Location to its implementer once received.
 */
package app.callback;

import android.location.Location;

public interface LocationCallback {
    void onLocationReceived(Location location);
}
