// Stand-in for Baidu's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {
	/**
	 * Baidu's SDK gives network fixes 161 and server errors 167.
	 */
	public static final int TypeNetWorkLocation = 1; // a good fix
	public static final int TypeServerError = 2;

	private final double latitude, longitude;
	private final int locType;

	public BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
