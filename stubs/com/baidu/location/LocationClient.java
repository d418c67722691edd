// Stands in for the Baidu location SDK's client: Android's LocationManager gives the fix, Geocoder the address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationClient implements LocationListener {
	private final LocationManager manager;
	private final Geocoder geocoder;
	private LocationClientOption option;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		// This stub clears its single listener whatever is passed, where the location SDK keeps
		// several and removes only the given one.
		this.listener = null;
	}

	/** Delivers the last known fix, or else waits for the first one the providers report. */
	public void start() {
		started = true;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String p : providers) {
			Location l = manager.getLastKnownLocation(p);
			if (l != null) {
				onLocationChanged(l);
				return;
			}
		}
		for (String p : providers) {
			manager.requestLocationUpdates(p, 1000, 0, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location l) {
		if (!started) {
			return;
		}
		// This stub stops after the first fix, so each start reports at most once, unlike the SDK,
		// which keeps reporting at its scan interval when one is set.
		stop();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation b = new BDLocation();
				b.latitude = l.getLatitude();
				b.longitude = l.getLongitude();
				if (option.needAddress) {
					try {
						List<Address> a = geocoder.getFromLocation(b.latitude, b.longitude, 1);
						if (a != null && !a.isEmpty()) {
							b.city = a.get(0).getLocality();
							b.addrStr = a.get(0).getAddressLine(0);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				listener.onReceiveLocation(b);
			}
		});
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
}
