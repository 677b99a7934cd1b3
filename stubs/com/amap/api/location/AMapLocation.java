/*
 * Stand-in for AMap's old location API (com.amap.api.location), which no registry serves:
 * a location fix, as Android's Location.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
