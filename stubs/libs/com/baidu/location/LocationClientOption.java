// Stand-in for Baidu's LocationClientOption (LocationService keeps it; nothing is read from it).
package com.baidu.location;

public class LocationClientOption {
}
