package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.ble.msg.BleMsgManager;
import util.ByteUtil;

/**
 * Location sync with the watch (command 79, type 16): GPS fixes are collected in {@link #locations};
 * while a sync period (seconds) is set, message 101 on {@link #handler} sends the latest fix to the
 * watch and schedules the next send. Payload: type 16, latitude and longitude in 1e-6 degrees as
 * 4-byte big-endian signed ints.
 */
public final class LocationSyncManager {

    private static LocationSyncManager instance;

    public Context context;
    public LocationManager locationManager;
    /** Set by {@link LocationThread} once its looper runs. */
    public Handler handler;
    public final List<Location> locations = new ArrayList<>();
    public int syncPeriod;

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            synchronized (locations) {
                locations.add(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized LocationSyncManager getInstance() {
        if (instance == null) {
            instance = new LocationSyncManager();
        }
        return instance;
    }

    /** Message 101: send the newest fix, then come back after the sync period. */
    void syncLocation() {
        Location latest = null;
        synchronized (locations) {
            if (!locations.isEmpty()) {
                latest = locations.get(locations.size() - 1);
                locations.clear();
            }
        }
        if (latest != null) {
            byte[] payload = ByteUtil.concat(ByteUtil.intToBytes(16, 1),
                    ByteUtil.concat(ByteUtil.intToBytes((int) Math.round(latest.getLatitude() * 1e6), 4),
                            ByteUtil.intToBytes((int) Math.round(latest.getLongitude() * 1e6), 4)));
            BleMsgManager.getInstance().sendRequest(79, payload);
        }
        if (syncPeriod > 0 && handler != null) {
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(101, syncPeriod * 1000L);
        }
    }
}
