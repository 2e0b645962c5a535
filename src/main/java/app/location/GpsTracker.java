/*
 * Gets location fixes and satellite counts from Android's LocationManager and passes them to the
 * registered callbacks. startListening fetches the LocationManager and stops early if both the GPS
 * and network providers are off, if there is no best provider, or if location permission is
 * missing. Otherwise it requests GPS updates and registers a satellite status listener, which is
 * GnssStatus on API 24 and later. Every fix from the listeners goes through handleLocation, which
 * forwards it and stores the coordinates. setCallbacks should run before startListening, because
 * the satellite handlers call satelliteCallback without a null check.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.callback.LocationCallback;
import app.log.LogHelper;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.Iterator;
import java.util.List;

public class GpsTracker {

	public static GpsTracker instance;
	public LocationCallback callback;
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	public SatelliteCallback satelliteCallback;

	/**
	 * Creates the tracker on the first call and returns that same object afterwards, so all
	 * callers share its listeners and stored coordinates.
	 */
	public static GpsTracker getInstance() {
		if (instance == null)
			instance = new GpsTracker();
		return instance;
	}

	/**
	 * Returns false only when both providers are disabled. For example, with GPS off and network
	 * on, it returns true.
	 */
	public final static boolean isLocationEnabled(Context c) {
		LocationManager lm = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!gpsEnabled && !networkEnabled)
			return false;
		return true;
	}

	/**
	 * These stay at -1.0 until handleLocation accepts a first fix.
	 */
	public double latitude = -1.0;
	public double longitude = -1.0;
	public boolean firstFix = true;
	public LocationManager locationManager;

	public Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			mainHandler.sendEmptyMessage(-101);
		}
	};

	public LocationListener gpsListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location loc) {

			// The fix is dropped only when locationManager exists and both fine and coarse
			// permission are denied, so either grant lets it through. When locationManager is
			// null, no check is made.
			if (locationManager != null
					&& ContextCompat.checkSelfPermission(
					HitFitApplication.getInstance(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
							HitFitApplication.getInstance(),
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			handleLocation(loc);
		}
	};

	/**
	 * startListening sets this after requesting GPS updates, and the network listener clears it
	 * when it removes them, so the removal happens only once.
	 */
	public boolean gpsRequested;

	public LocationListener networkListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location loc) {

			// This uses the same permission rule as the GPS listener.
			if (locationManager != null) {
				if (ContextCompat.checkSelfPermission(
						HitFitApplication.getInstance(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(
										HitFitApplication.getInstance(),
										Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}

				// a network fix ends the GPS updates
				if (gpsRequested) {
					gpsRequested = false;
					locationManager.removeUpdates(gpsListener);
				}
			}

			handleLocation(loc);
		}
	};

	@SuppressLint("NewApi")
	public GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {

		@Override
		public void onStarted() {
			super.onStarted();
		}

		@Override
		public void onStopped() {
			super.onStopped();
		}

		@Override
		public void onFirstFix(int ttffMillis) {
			super.onFirstFix(ttffMillis);
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			super.onSatelliteStatusChanged(status);

			// getSatelliteCount counts every satellite in the status, not only those used in the
			// fix as the older listener does.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				int satellites = status.getSatelliteCount();
				satelliteCallback.onSatelliteCount(satellites);
			}
		}
	};

	public int satelliteCount2;

	public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			// The count is reset on each event. A first-fix event therefore leaves it at zero and
			// reports nothing.
			satelliteCount2 = 0;

			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Only fine location permission is checked on this path.
				if (ContextCompat.checkSelfPermission(
						HitFitApplication.getInstance(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}

				GpsStatus status = locationManager.getGpsStatus(null);
				int maxSatellites = status.getMaxSatellites();

				try {
					Iterable<GpsSatellite> satelliteList = status
							.getSatellites();
					Iterator<GpsSatellite> satellites = satelliteList
							.iterator();

					while (satellites.hasNext()) {
						// Counts only satellites used in the fix, and stops walking the list once
						// the count has passed maxSatellites.
						if (satelliteCount2 <= maxSatellites) {
							GpsSatellite mSatellite = satellites.next();
							boolean usedInFix = mSatellite.usedInFix();
							if (usedInFix) {
								satelliteCount2++;
							}
						} else {
							break;
						}
					}

					// A count is reported only when the iteration finishes. If an exception is
					// thrown, the stack trace is printed and no count is sent.
					satelliteCallback.onSatelliteCount(satelliteCount2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void startListening() {

		// The manager is fetched from the application context once and then reused on later calls.
		if (locationManager == null)
			locationManager = (LocationManager) HitFitApplication
					.getInstance().getSystemService(Context.LOCATION_SERVICE);

		if (!isLocationEnabled(HitFitApplication.getInstance()))
			return;

		// With enabledOnly set to true, getBestProvider returns null when no enabled provider
		// exists, and then nothing is registered.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setBearingRequired(true);
		String bestProvider = locationManager.getBestProvider(criteria, true);

		LogHelper.logInfo("dorlebex", "bestProvider=" + bestProvider);

		if (bestProvider != null) {

			if (ContextCompat.checkSelfPermission(
					HitFitApplication.getInstance(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat
							.checkSelfPermission(
									HitFitApplication.getInstance(),
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			boolean gpsEnable = false;

			try {
				// Provider names are matched case-insensitively. Any name containing "gps" turns
				// on the GPS request.
				List<String> allProviders = locationManager.getAllProviders();
				if (allProviders != null && allProviders.size() > 0) {
					for (String provider : allProviders) {
						if (provider.toLowerCase().contains("network")) {
						}
						if (provider.toLowerCase().contains("gps")) {
							gpsEnable = true;
						}
					}
				}

				if (gpsEnable) {
					// ! gps provider
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 2, gpsListener);

					gpsRequested = true;
				}

				// The GNSS callback runs on the main looper. Older API levels use the legacy
				// GpsStatus listener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					locationManager.registerGnssStatusCallback(gnssCallback,
							new Handler(Looper.getMainLooper()));
				} else {
					locationManager.addGpsStatusListener(gpsStatusListener);
					locationManager.removeGpsStatusListener(gpsStatusListener);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes both location listeners and the satellite listener that matches the API level. It
	 * does nothing if startListening never fetched the manager.
	 */
	public void stopListening() {

		if (locationManager != null) {

			if (gpsListener != null) {
				locationManager.removeUpdates(gpsListener);
			}
			if (networkListener != null) {
				locationManager.removeUpdates(networkListener);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (gnssCallback != null)
					locationManager.unregisterGnssStatusCallback(gnssCallback);
			} else {
				if (gpsStatusListener != null)
					locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		}
	}

	public interface SatelliteCallback {
		void onSatelliteCount(int satellites);
	}

	/**
	 * Stores the targets used by handleLocation and by both satellite handlers. Either one may be
	 * replaced at any time.
	 */
	public void setCallbacks(LocationCallback callback,
			SatelliteCallback satelliteCallback) {
		this.callback = callback;
		this.satelliteCallback = satelliteCallback;
	}

	public final void handleLocation(Location loc) {

		// A null fix or one at exactly (0, 0) is ignored, so neither the callback nor the stored
		// coordinates change.
		if (loc == null)
			return;

		if (loc.getLatitude() == 0 && loc.getLongitude() == 0) {
			return;
		}

		// The callback is notified before the coordinates are stored, so inside it latitude and
		// longitude still hold the previous fix.
		if (callback != null) {
			callback.onLocationReceived(loc);
		}

		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
	}
}
