// Stand-in for the Baidu location service (a device): on start (and on requestLocation) reports ONE fix to its
// listeners on the main thread, taken from the system properties location.lat / location.lon (default: Baoding).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			postFix();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postFix();
		return 0;
	}

	private void postFix() {
		final BDLocation fix = new BDLocation();
		fix.setLatitude(Double.parseDouble(System.getProperty("location.lat", "38.87")));
		fix.setLongitude(Double.parseDouble(System.getProperty("location.lon", "115.46")));
		fix.setRadius(30f);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}
}
