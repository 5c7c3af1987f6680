package com.ixdedex.ixdedex;

import android.app.Application;

import com.baidu.location.service.LocationService;

import nu.pattern.OpenCV;

/** The application: loads OpenCV's natives once and holds the location service. */
public class mApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		OpenCV.loadLocally();
		locationService = new LocationService(getApplicationContext());
	}
}
