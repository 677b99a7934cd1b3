/*
 * Stand-in for AMap's old location API (com.amap.api.location), which no registry serves:
 * the listener that LocationManagerProxy calls with each fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
