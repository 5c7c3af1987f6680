// Stand-in for Baidu's LocationService: after start() it gives registered listeners one fix on
// the main thread, from the system properties "latitude" and "longitude" (default: Beijing).
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

public class LocationService {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable fix = () -> {
		BDLocation l = new BDLocation(Double.parseDouble(System.getProperty("latitude", "39.939857")),
				Double.parseDouble(System.getProperty("longitude", "116.496624")), BDLocation.TypeNetWorkLocation);
		for (BDLocationListener li : new ArrayList<BDLocationListener>(listeners))
			li.onReceiveLocation(l);
	};

	public LocationService(Context context) {
	}

	public void registerListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getDefaultLocationClientOption() {
		return option;
	}

	public void start() {
		started = true;
		main.removeCallbacks(fix);
		main.post(fix);
	}

	// a fix being delivered reaches every listener; no later fix is delivered
	public void stop() {
		started = false;
		main.removeCallbacks(fix);
	}
}
