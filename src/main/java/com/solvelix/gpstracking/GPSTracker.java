package com.solvelix.gpstracking;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's last known location, from the network or GPS provider of the LocationManager.
 */
public class GPSTracker {

	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	/**
	 * A null context or a disabled provider leaves canGetLocation() false.
	 */
	public GPSTracker(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
					LocationManager.GPS_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						canGetLocation = true;
						return;
					}
				}
			}
		} catch (Exception e) {
			Log.e("GPSTracker", "cannot get location " + e.toString());
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
