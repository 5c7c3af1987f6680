// Stand-in for Baidu's BDLocationListener: receives LocationService's fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
